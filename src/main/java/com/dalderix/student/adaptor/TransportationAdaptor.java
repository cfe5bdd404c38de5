/*
 * Feeds an ExpandableListView with ProfileGeneralParentData groups, each holding a list of
 * ProfileGeneralChildData title/value rows. getGroupView and getChildView both recycle rows
 * through holders stored in the view tag, inflating row_profile_general_parent or
 * row_profile_general_child only when no view is supplied. Child rows show an optional sub
 * title/value line and a divider that is left out after a group's last child. Ids are plain
 * positions, and children are reported as not selectable.
 */
package com.dalderix.student.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalderix.student.R;
import com.dalderix.student.model.ProfileGeneralChildData;
import com.dalderix.student.model.ProfileGeneralParentData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TransportationAdaptor extends BaseExpandableListAdapter{

	
	 /**
	  * The empty list created here is replaced by the constructor's argument.
	  */
	 ArrayList<ProfileGeneralParentData> list=new ArrayList<ProfileGeneralParentData>();
	ImageLoader imageLoader;
	Context context;
	
	
	public TransportationAdaptor(Context context,ArrayList<ProfileGeneralParentData> list)
	{
		this.context=context;
		this.list=list;
		initialize();
	}
	
	/**
	 * Caches the views of one child row, including the optional sub line and the divider.
	 */
	private static class HolderChild
	{		
		TextView txt_title,txt_value,txt_sub_title,txt_sub_value;
		LinearLayout ll_main_value,ll_sub_value;		
		ImageView imgv_icon;
		View divider;		
	}
	
	/**
	 * Caches the views of one group header row.
	 */
	private static class HolderParent
	{		
		TextView txt_title;
		LinearLayout ll_parent_main;
	}
	private void initialize()
	{
		imageLoader=ImageLoader.getInstance();
	}
	//ChildData
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Children are recycled separately from group rows, so a convertView here always carries a
		// HolderChild tag.
		HolderChild holder;
		if(convertView==null)
		{
			LayoutInflater inflator=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder=new HolderChild();
			convertView=inflator.inflate(R.layout.row_profile_general_child, null);
			setViewChild(convertView,holder);
			convertView.setTag(holder);
		}
		else
		{
			holder=(HolderChild)convertView.getTag();
		}		
		setDataChild(holder, groupPosition,childPosition);		
		return convertView;
	}
	
	private void setViewChild (View root,HolderChild holder)
	{		
		holder.txt_title=root.findViewById(R.id.txt_title);		
		holder.txt_value=root.findViewById(R.id.txt_value);
		holder.txt_sub_title=root.findViewById(R.id.txt_sub_title);		
		holder.txt_sub_value=root.findViewById(R.id.txt_sub_value);
		holder.ll_main_value=root.findViewById(R.id.ll_main_value);		
		holder.ll_sub_value=root.findViewById(R.id.ll_sub_value);
		holder.imgv_icon=root.findViewById(R.id.imgv_icon);
		// Hidden once at creation; nothing else changes it, so recycled child rows stay without an
		// icon.
		holder.imgv_icon.setVisibility(View.GONE);
		holder.divider=root.findViewById(R.id.divider);
		
	}
	
	private void setDataChild(HolderChild holder,int groupPosition, int childPosition) {
	
		// The child is found by group index, then by child index within that group, so both must
		// be in range.
		ProfileGeneralChildData mDto=list.get(groupPosition).getProfileGeneralChildData().get(childPosition);
		holder.txt_title.setText(mDto.getTitle());
		holder.txt_value.setText(mDto.getValue());
		
		// The sub line is hidden only when both fields are empty; e.g. an empty sub_title with a
		// sub_value of "x" still shows the line, with a blank title.
		if(mDto.getSub_title().equals("") && mDto.getSub_value().equals(""))
		{
			holder.ll_sub_value.setVisibility(View.GONE);
		}
		else
		{
			// Set back to VISIBLE explicitly because a recycled row may have been hidden for an
			// earlier child.
			holder.ll_sub_value.setVisibility(View.VISIBLE);	

			holder.txt_sub_title.setText(mDto.getSub_title());
			holder.txt_sub_value.setText(mDto.getSub_value());
		}
		// Hides the divider after the group's last child; e.g. with 3 children, childPosition 2
		// equals 3-1 and loses it, while 0 and 1 keep it.
		if(childPosition==(list.get(groupPosition).getProfileGeneralChildData().size()-1))
		{
			holder.divider.setVisibility(View.GONE);
		}
		else
		{
			// Restores the divider that a recycled last-child row may have hidden.
			holder.divider.setVisibility(View.VISIBLE);
		}
	}
		
	//Parent Data	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Group rows use HolderParent and are inflated only when no recycled header is supplied.
		HolderParent holder;
		if(convertView==null)
		{
			LayoutInflater inflator=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder=new HolderParent();
			convertView=inflator.inflate(R.layout.row_profile_general_parent, null);
			setViewParent(convertView,holder);
			convertView.setTag(holder);
		}
		else
		{
			holder=(HolderParent)convertView.getTag();
		}		
		setDataParent(holder, groupPosition);		
		return convertView;
	}
	
	
	
	private void setViewParent(View root,HolderParent holder)
	{		
		holder.txt_title=root.findViewById(R.id.txt_title);
		holder.ll_parent_main=root.findViewById(R.id.ll_parent_main);
	}
	
	private void setDataParent(HolderParent holder, int position) {
		
		// The group title is passed through toString before display.
		holder.txt_title.setText(list.get(position).getTitle().toString());			
	}
	
	
	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Reads the same child list as getChild and setDataChild, so the count and lookups stay
		// consistent.
		return list.get(groupPosition).getProfileGeneralChildData().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getProfileGeneralChildData().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only unique within their group, since each is just the child's index.
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Reports false because the ids above are positions, not values tied to the data.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is reported as not selectable, whatever its group or position.
		return false;
	}
		
}
