/*
 * Shows Android toast messages from any context. The show and showShort overloads wrap
 * Toast.makeText with a long or short duration and show the toast at once. showerror turns an
 * integer error code into a fixed Chinese message. A few codes toast their message directly. Most
 * others throw an AMapException carrying the message, which the method's own catch block turns
 * into a long toast. Codes not listed in the switch show nothing.
 */
package com.ralrobex.calendar.util;

import android.content.Context;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;

public class ToastUtil {
    /**
     * Long-duration toast of free text; no null or empty check is made on text.
     */
    public static void show(Context context,String text){
        Toast toast=Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showShort(Context context, String text){
        Toast toast=Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }
    /**
     * Same as the String overload, but the text comes from a string resource id, so resId must
     * name an existing string resource.
     */
    public static void show(Context context,int resId){
        Toast toast=Toast.makeText(context, resId, Toast.LENGTH_LONG);
        toast.show();
    }
    /**
     * Every listed code ends in exactly one long toast: for example, showerror(ctx, 32) throws an
     * AMapException holding the key-authentication message, and the catch below receives it and
     * toasts e.getMessage().
     */
    public static void showerror(Context context, int error) {
        try {
            // Case order does not matter, since each case ends in throw or break and nothing falls
            // through.
            switch (error) {
                case 13:
                    throw new AMapException("USERID非法");
                case 15:
                    throw new AMapException("已开启自动上传");
                case 16:
                    throw new AMapException("未开通附近功能");
                // Codes 11, 12 and 14 toast directly and break, skipping the exception path.
                case 11:
                    Toast.makeText(context, "两次单次上传的间隔低于 5 秒", Toast.LENGTH_LONG).show();
                    break;
                case 12:
                    Toast.makeText(context, "Uploadinfo 对象为空", Toast.LENGTH_LONG).show();
                    break;
                case 14:
                    Toast.makeText(context, "Point 为空，或与前次上传的相同", Toast.LENGTH_LONG).show();
                    break;

                case 32:
                    throw new AMapException("key鉴权失败");
                case 2000:
                    throw new AMapException("检索的tableid不存在，请检查是否配置");
                case 2001:
                    throw new AMapException("检索的id不存在，请检查输入是否正确");
                case 33:
                    throw new AMapException("服务返回信息失败");
                case 34:
                    throw new AMapException("服务不存在或服务正在维护中");
                case 35:
                    throw new AMapException("请求次数超过配额");
                case 44:
                    throw new AMapException("步行路径规划超出范围");
                case 43:
                    throw new AMapException("路线计算失败");
                case 45:
                    throw new AMapException("规划点（包括起点、终点、途经点）不在中国陆地范围内");
                case 46:
                    throw new AMapException("未包含团购深度信息");
                case 36:
                    throw new AMapException("请求错误");
                case 39:
                    throw new AMapException("请求key与绑定平台不符");
                case 37:
                    throw new AMapException("短串分享异常失败");
                case 1901:
                    throw new AMapException("短串分享认证失败");
                case 60:
                    throw new AMapException("用户MD5安全码未通过");
                case 1001:
                    throw new AMapException("签名错误");
                case 29:
                    throw new AMapException("协议解析错误 - ProtocolException");
                case 22:
                    throw new AMapException("socket 连接异常 - SocketException");
                case 27:
                    throw new AMapException("未知主机 - UnKnowHostException");
                case 28:
                    throw new AMapException("服务器连接失败 - UnknownServiceException");
                case 21:
                    throw new AMapException("IO 操作异常 - IOException");
                case 25:
                    throw new AMapException("空指针异常 - NullPointException");
                case 26:
                    throw new AMapException("url异常 - MalformedURLException");
                case 23:
                    throw new AMapException("socket 连接超时 - SocketTimeoutException");
                case 30:
                    throw new AMapException("http连接失败 - ConnectionException");
                case 31:
                    throw new AMapException("未知的错误");
                case 24:
                    throw new AMapException("无效的参数 - IllegalArgumentException");
                // Any code not listed lands here, and the method returns without a toast.
                default:
                    break;
            }
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
