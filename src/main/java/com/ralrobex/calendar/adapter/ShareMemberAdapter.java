/*
 * Lists shared-calendar members in rows of share_member_item. Each row shows the member's
 * nickname, an owner badge, a selection cross with a darkened icon, and either an action icon or a
 * downloaded circular avatar. setMembers replaces the list and redraws. getView binds each row and
 * passes avatar loads to loadAvatar, which draws into the holder bound by that same getView call.
 */
package com.ralrobex.calendar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.ShareCalendarMember;
import com.ralrobex.calendar.util.MyUtils;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.CircleTransform;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 
 * 共享日历成员列表Adapter
 * @ClassName ShareMemberAdapter
 *
 */
@SuppressLint("InflateParams")
public class ShareMemberAdapter extends BaseAdapter{

	private Context context;
	private ShareMemberHolder holder;
	private ArrayList<ShareCalendarMember> members = new ArrayList<ShareCalendarMember>();
	
	public ShareMemberAdapter(Context context){
		this.context = context;
	}
	
	public void setMembers(ArrayList<ShareCalendarMember> members){
		this.members = members;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ShareMemberHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.share_member_item, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.image_icon);
			holder.ownerSignView = (ImageView) convertView.findViewById(R.id.image_owner_sign);
			holder.crossView = (ImageView) convertView.findViewById(R.id.image_cross);
			holder.nameView = (TextView) convertView.findViewById(R.id.text_name);
			convertView.setTag(holder);
		}else{
			holder = (ShareMemberHolder) convertView.getTag();
		}
		ShareCalendarMember member = members.get(position);
		
		// Rid 1 shows the owner badge and rid 3 hides it; any other value leaves whatever
		// visibility the recycled row already had.
		if("1".equals(member.getRid())){
			holder.ownerSignView.setVisibility(View.VISIBLE);
		}else if("3".equals(member.getRid())){
			holder.ownerSignView.setVisibility(View.GONE);
		}
		
		if(member.isIs_selected()){
			holder.crossView.setVisibility(View.VISIBLE);
			holder.iconView.setColorFilter(context.getResources().getColor(R.color.black2));
		}else{
			holder.crossView.setVisibility(View.GONE);
			holder.iconView.clearColorFilter();
		}
		
		// Icon choice: icon_number 2 in delete mode shows the delete image, 1 outside delete mode
		// shows the invite image, and 0 outside delete mode shows the photo if one exists. Other
		// combinations leave the icon untouched.
		if(member.isIs_show_delete() && member.getIcon_number() == 2 ){
			holder.iconView.setImageResource(R.drawable.delete_member);
		}else if(!member.isIs_show_delete() && member.getIcon_number() == 1){
			holder.iconView.setImageResource(R.drawable.invate_member);
		}else if(!member.isIs_show_delete() && member.getIcon_number() == 0 && !StringUtils.isEmpty(member.getPhoto())){
			// A photo path starting with http is loaded as given; any other path is passed through
			// MyUtils.spiltString and appended to the API host.
			if(member.getPhoto().indexOf("http") == 0){
				loadAvatar(member.getPhoto());
			}else{
				loadAvatar("http://api.calendar.example"+MyUtils.spiltString(member.getPhoto()));
			}
			
		}
		holder.nameView.setText(member.getNick());
		
		return convertView;
	}
	
	private class ShareMemberHolder{
		ImageView iconView;
		ImageView ownerSignView;
		ImageView crossView;
		TextView nameView;
	}
	
	/**
	 * Loads an avatar into the current holder's icon with Picasso, skipping the cache lookup,
	 * showing default_personal while loading and on failure, and cropping the image with
	 * CircleTransform. Must run after holder has been set for the row being bound.
	 */
	private void loadAvatar(String url){
		Picasso.with(context).load(url)
		.networkPolicy(NetworkPolicy.NO_CACHE)
		.placeholder(R.drawable.default_personal)
		.error(R.drawable.default_personal)
		.transform(new CircleTransform())
		.into(holder.iconView);
	}

}
