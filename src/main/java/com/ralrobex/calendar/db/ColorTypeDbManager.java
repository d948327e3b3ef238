/*
 * Reads and writes color_type rows, which pair a type name with a color and carry text flags for
 * syncing with a server. Local changes are marked, not sent: insertColorType sets server_id to
 * "-1" when the type has no id, updateColorType sets is_update to "-1", and markDeletedLocally
 * sets is_delete to "-1". The queryPending methods find those rows, and updateServerId and the
 * FromServer methods store the server's answer, after which purgeDeletedTypes removes rows whose
 * is_delete is "1". Every method uses the one writable handle opened in the constructor, and the
 * caller must close any returned cursor.
 */
package com.ralrobex.calendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrobex.calendar.model.ColorType;
import com.ralrobex.calendar.model.ColorTypeResponse2;
import com.ralrobex.calendar.util.LogUtil;
import com.ralrobex.calendar.util.StringUtils;

/**
 * 色彩类型本地数据库操作管理类
 */
public class ColorTypeDbManager {

    private ColorTypeDbHelper mDbHelper;
    /**
     * Each manager opens its own writable handle, but all managers share the helper singleton.
     */
    private SQLiteDatabase mDb;

    public ColorTypeDbManager(Context context) {
        mDbHelper = ColorTypeDbHelper.getInstance(context);
        // getWritableDatabase may create or open colorType.db here, so building a manager touches
        // the disk.
        mDb = mDbHelper.getWritableDatabase();
    }

    public long insertColorType(ColorType type) {
        ContentValues values = new ContentValues();
        values.put("type_name", type.getType_name());
        values.put("type_color", type.getType_color());
        // A missing id is stored as "-1", the marker queryPendingAdd looks for.
        if (StringUtils.isEmpty(type.getId())) {
            values.put("server_id", "-1");
        } else {
            values.put("server_id", type.getId());
        }
        values.put("uid", type.getUid());
        values.put("is_delete", type.getIs_delete());
        values.put("is_update", type.getIs_update());

        // insert returns the new row id, or -1 on failure, not a row count.
        long count = mDb.insert("color_type", null, values);
        LogUtil.i("ColorTypeDBManager", "新增受影响行数：" + count);
        return count;
    }

    /**
     * 查询该用户下服务器id不为0的类型
     */
    public Cursor queryUserTypes(String uid) {
        // Only server_id "0" is excluded, so rows marked "-1" still match.
        return mDb.query("color_type", null, "server_id != ? and uid = ? ", new String[] { "0", uid }, null, null,
                null);
    }

    public Cursor queryActiveByUid(String userId) {
        Cursor cursor = null;
        if (StringUtils.isEmpty(userId)) {
            // An empty userId queries rows whose uid is the empty string, the same rows that
            // assignUidToLocalTypes later fills in.
            cursor = mDb.query("color_type", new String[] { "_id", "type_name", "type_color" },
                    "uid = ? and is_delete = ? ", new String[] { "", "0" }, null, null, null);
        } else {
            cursor = mDb.query("color_type", new String[] { "_id", "type_name", "type_color" },
                    "uid = ? and is_delete = ? ", new String[] { userId, "0" }, null, null, null);
        }
        return cursor;
    }

    public Cursor queryPendingByUid(String userId) {
        // AND binds tighter than OR, so this reads (type_color != 1 and server_id = "0") or (uid =
        // userId and is_delete = "0"). Any non-deleted row of this user matches, whatever its
        // color or server_id.
        Cursor cursor = mDb.query("color_type", null,
                "type_color != ? and server_id = ? or uid = ? and is_delete = ? ",
                new String[] { "1", "0", userId, "0" }, null, null, null);

        return cursor;
    }

    public Cursor queryPendingUpload() {
        // Rows with type_color 1 are left out here; queryDefaultTypes returns them.
        Cursor cursor = mDb.query("color_type", null, "type_color != ? and server_id = ? ",
                new String[] { "1", "0" }, null, null, null);
        return cursor;
    }

    public Cursor queryDefaultTypes() {
        Cursor cursor = mDb.query("color_type", null, "type_color == 1 ", null, null, null, null);
        return cursor;
    }

    public int getColorValue(String type, String uid) {
        Cursor cursor = null;
        if (!StringUtils.isEmpty(uid)) {
            // A non-empty uid is compared with the server_id column, not with uid. Without a uid,
            // any non-deleted row of that name matches. Only the first row's color is used, and 0
            // is returned when nothing matches.
            cursor = mDb.query("color_type", new String[] { "type_color" },
                    "type_name = ? and is_delete = ? and server_id = ? ", new String[] { type, "0", uid }, null, null,
                    null);
        } else {
            cursor = mDb.query("color_type", new String[] { "type_color" }, "type_name = ? and is_delete = ? ",
                    new String[] { type, "0", }, null, null, null);
        }
        int color = 0;
        if (cursor.moveToNext()) {
            color = cursor.getInt(cursor.getColumnIndex("type_color"));
        }
        if (null != cursor) {
            cursor.close();
        }
        LogUtil.i("ColorTypeDBManager", "颜色值：" + color);
        return color;
    }

    public long updateColorType(ColorType type) {
        ContentValues values = new ContentValues();
        values.put("type_name", type.getType_name());
        values.put("type_color", type.getType_color());
        values.put("is_update", "-1");
        // Setting is_update to "-1" queues the row for queryPendingUpdate while the name and color
        // change at once. The int row count is widened to long.
        long count = mDb.update("color_type", values, "_id = ? ", new String[] { String.valueOf(type.get_id()) });
        LogUtil.i("ColorTypeDBManager", "修改受影响行数：" + count);
        return count;
    }

    /**
     * 删除指定用户下的所有类型
     */
    public synchronized int deleteByUid(String uid) {
        int num = 0;
        if (!StringUtils.isEmpty(uid)) {
            try {
                // Exceptions are printed and num stays 0, so 0 can mean that nothing matched or
                // that the delete failed.
                num = mDb.delete("color_type", "uid = ? ", new String[] { uid });
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.i("ColorTypeDBManager", "用户退出登录后删除该用户下的类型条数：" + num);
        }
        return num;
    }

    public Cursor queryPendingAdd() {
        Cursor cursor = mDb.query("color_type", new String[] { "_id", "type_name", "type_color" },
                "server_id = '-1' ", null, null, null, null);
        return cursor;
    }

    /**
     * 查询本地颜色值不可修改的类型条数
     */
    public synchronized int countNonDeletedByType() {
        Cursor cursor = null;
        int count = 0;
        try {
            // Counts rows whose color is at most 1 or at least 101, so colors 1 and 120 are
            // counted and 50 is not. Rows are counted whatever their is_delete value.
            cursor = mDb.query("color_type", null, "type_color <= ? or type_color >= ? ",
                    new String[] { "1", "101" }, null, null, null);
            count = cursor.getCount();
            LogUtil.i("ColorTypeDBManager", "查询本地不可修改指定类型的条数：" + count);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public long updateServerId(int _id, String serverId) {
        ContentValues values = new ContentValues();
        values.put("server_id", serverId);
        // Replacing the "-1" marker with the server's id removes the row from the results of
        // queryPendingAdd.
        int count = mDb.update("color_type", values, "_id = ? ", new String[] { String.valueOf(_id) });
        LogUtil.i("ColorTypeDBManager", "更新serverId受影响行数：" + count);
        return count;
    }

    public long markDeletedLocally(int _id) {
        ContentValues values = new ContentValues();
        // "-1" marks a local delete that stays in the table. purgeDeletedTypes removes only "1",
        // so the row stays until the server's answer is stored.
        values.put("is_delete", "-1");
        int count = mDb.update("color_type", values, "_id = ? ", new String[] { String.valueOf(_id) });
        LogUtil.i("ColorTypeDBManager", "从本地来更新deleteId受影响行数：" + count);
        return count;
    }

    public Cursor queryPendingDelete() {
        Cursor cursor = mDb.query("color_type", new String[] { "_id", "type_name", "type_color", "server_id" },
                "is_delete = '-1' ", null, null, null, null);
        return cursor;
    }

    public long updateDeleteFlagFromServer(int _id, String isDeleted) {
        ContentValues values = new ContentValues();
        // An answer of "1" lets purgeDeletedTypes remove the row.
        values.put("is_delete", isDeleted);
        int count = mDb.update("color_type", values, "_id = ? ", new String[] { String.valueOf(_id) });
        LogUtil.i("ColorTypeDBManager", "从服务器来更新deleteId受影响行数：" + count);
        return count;
    }

    public Cursor queryPendingUpdate() {
        Cursor cursor = mDb.query("color_type", new String[] { "_id", "type_name", "type_color", "server_id" },
                "is_update = '-1' ", null, null, null, null);
        return cursor;
    }

    public long updateUpdateFlagFromServer(int _id, String isUpdated) {
        ContentValues values = new ContentValues();
        // Any value other than "-1" removes the row from the results of queryPendingUpdate.
        values.put("is_update", isUpdated);
        int count = mDb.update("color_type", values, "_id = ? ", new String[] { String.valueOf(_id) });
        LogUtil.i("ColorTypeDBManager", "从服务器来更新updateId受影响行数：" + count);
        return count;
    }

    /**
     * 从云端同步下来时，更新本地类型数据
     */
    public long updateFromCloud(ColorTypeResponse2 entity) {
        ContentValues values = new ContentValues();
        values.put("type_name", entity.getType());
        // Rows are matched by server_id, so only rows already known to the server change, and
        // is_update keeps its value.
        values.put("type_color", entity.getColor_id());
        values.put("is_delete", entity.getIs_delete());
        int count = mDb.update("color_type", values, "server_id = ? ", new String[] { entity.getId() });
        LogUtil.i("ColorTypeDBManager", "从云端更新本地数据受影响行数：" + count);
        return count;
    }

    /**
     * 登录成功后将本地没有uid的类型赋值
     */
    public long assignUidToLocalTypes(String uid) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        // Only rows with an empty uid and a server_id other than "0" receive the uid.
        int count = mDb.update("color_type", values, "uid = ? and server_id != ? ", new String[] { "", "0" });
        LogUtil.i("ColorTypeDBManager", "登录成功后将本地没有uid的类型赋值受影响行数：" + count);
        return count;
    }

    /**
     * 根据UID和类型名称查询未删除的记录
     */
    public Cursor queryByUidAndName(String uid, String name) {
        Cursor cursor = mDb.query("color_type", null, "uid = ? and is_delete = ? and type_name = ? ",
                new String[] { uid, "0", name }, null, null, null);
        return cursor;
    }

    /**
     * 仅作标记删除
     * 
     * @param id
     * @param IsDelete
     *            1表示删除，0表示未删除
     * @return long
     */
    public long markDeleteById(String id, String IsDelete) {
        ContentValues values = new ContentValues();
        values.put("is_delete", IsDelete);
        // id is the local _id as text, and server_id and is_update are left unchanged.
        return mDb.update("color_type", values, "_id = ? ", new String[] { id });
    }

    /**
     * 从本地数据库中清除已删除的类型
     */
    public int purgeDeletedTypes() {
        // Only rows whose is_delete is "1" are removed, so rows with "-1" or "0" stay.
        int count = mDb.delete("color_type", "is_delete = ? ", new String[] { "1" });
        LogUtil.i("ColorTypeDBManager", "从本地数据库中清除已真正删除的类型条数：" + count);
        return count;
    }
}
