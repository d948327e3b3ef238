/*
 * Lists shared-calendar teams in rows of share_team_item, each with a circular icon, a notice dot,
 * the team name, its brief and its member count. setTeams replaces the list and redraws. getView
 * recycles rows through a ShareTeamHolder kept in the view tag.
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
import com.ralrobex.calendar.model.ShareCalendarTeam;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.widget.CircleTransform;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 共享日历团队列表适配器
 * @ClassName ShareTeamAdapter
 */
@SuppressLint("InflateParams")
public class ShareTeamAdapter extends BaseAdapter{
    
	/**
	 * Holds the holder of the row currently being bound; each getView call overwrites it.
	 */
	private ShareTeamHolder holder;
	private Context context;
	private ArrayList<ShareCalendarTeam> teams = new ArrayList<ShareCalendarTeam>();
	
	public ShareTeamAdapter(Context context){
		this.context = context;
	}
	
	public void setTeams(ArrayList<ShareCalendarTeam> teams){
		this.teams = teams;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return teams.size();
	}

	@Override
	public Object getItem(int position) {
		return teams.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ShareTeamHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.share_team_item, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.image_icon);
			holder.pointView = (ImageView) convertView.findViewById(R.id.image_point);
			holder.nameView = (TextView) convertView.findViewById(R.id.text_name);
			holder.describeView = (TextView) convertView.findViewById(R.id.text_describe);
			holder.numberView = (TextView) convertView.findViewById(R.id.text_number);
			convertView.setTag(holder);
		}else{
			holder = (ShareTeamHolder) convertView.getTag();
		}
		ShareCalendarTeam team = teams.get(position);
		
		// Icons are fetched only when the team has one, from the API host plus the stored path.
		// The load bypasses Picasso's cache lookup and shows new_team_default_icon while loading
		// or on error. An empty icon issues no request.
		if(!StringUtils.isEmpty(team.getIcon())){
			Picasso.with(context).load("http://api.calendar.example" + team.getIcon())
			.networkPolicy(NetworkPolicy.NO_CACHE)
			.placeholder(R.drawable.new_team_default_icon)
			.error(R.drawable.new_team_default_icon)
			.transform(new CircleTransform())
			.into(holder.iconView);
		}
		
		// The dot appears only when is_show_point is 1 and c_uid differs from uid. c_uid is
		// compared with equals, so it must be non-null.
		if("1".equals(team.getIs_show_point()) && !team.getC_uid().equals(team.getUid())){
			holder.pointView.setVisibility(View.VISIBLE);
		}else{
			holder.pointView.setVisibility(View.GONE);
		}
		
		holder.nameView.setText(team.getName());
		holder.describeView.setText(team.getBrief());
		holder.numberView.setText(team.getUser_num());
		
		return convertView;
	}
	
	private class ShareTeamHolder{
		ImageView iconView;
		ImageView pointView;
		TextView nameView;
		TextView describeView;
		TextView numberView;
	}
}
