/*
 * Shows a list of students as rows from row_student_list, each with the full name, roll number,
 * Gr_number and profile photo. getView reuses recycled rows through a Holder kept in the view tag,
 * so setView looks up the child views once per inflated row and setData refills them for each
 * position. The ImageLoader singleton fetched by initialize loads the photos.
 */
package com.dalderix.student.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalderix.student.R;
import com.dalderix.student.global.Utility;
import com.dalderix.student.model.StudentListData;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class StudentListSmallAdapter extends BaseAdapter {

	Context context;
	/**
	 * The caller's list is held by reference, not copied, so the caller must call
	 * notifyDataSetChanged after changing it.
	 */
	ArrayList<StudentListData> list;
	ImageLoader imageLoader;
	
	public StudentListSmallAdapter(Context context,ArrayList<StudentListData> list)
	{
		this.context=context;
		this.list=list;
		// Must run before the first getView, because setData uses imageLoader.
		initialize();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it does not follow a student if the list is reordered.
		return position;
	}

	/**
	 * Caches the child views of one inflated row so findViewById is not repeated on every bind.
	 */
	private class Holder
	{
		LinearLayout ll_main;
		TextView txt_name,txt_roll_no,txt_gr_no;
		CircleImageView imgv_profile;
		LinearLayout ll_main_student;
		ImageView imgv_next;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means there is no recycled row, so only then is a row inflated and
		// its views looked up.
		if(convertView==null)
		{
			LayoutInflater inflator=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder=new Holder();
			convertView=inflator.inflate(R.layout.row_student_list, null);
			setView(convertView,holder);
			convertView.setTag(holder);
		}
		else
		{
			holder=(Holder)convertView.getTag();
		}		
		setData(holder, position);		
		return convertView;
	}

	private void setView(View root,Holder holder)
	{		
		holder.txt_name=root.findViewById(R.id.txt_name);
		holder.imgv_next=root.findViewById(R.id.imgv_next);
		holder.txt_roll_no=root.findViewById(R.id.txt_roll_no);
		holder.ll_main=root.findViewById(R.id.ll_main_student);
		holder.ll_main_student=root.findViewById(R.id.ll_main_student);
		holder.imgv_profile=root.findViewById(R.id.imgv_profile);
		holder.txt_gr_no=root.findViewById(R.id.txt_gr_no);
		
		// Hidden once when the row is created; nothing else changes it, so it stays hidden on
		// recycled rows too.
		holder.imgv_next.setVisibility(View.GONE);
	}
	
	private void setData(final Holder holder, final int position) {
		// Surname comes first, then a single space, then the given name.
		holder.txt_name.setText(list.get(position).getSurname()+" "+list.get(position).getName());		
		// Label and value are joined with " : ", e.g. roll number 12 shows as the Roll_No string
		// followed by " : 12".
		holder.txt_roll_no.setText(context.getString(R.string.Roll_No)+" : "+list.get(position).getRoll_number());
		holder.txt_gr_no.setText(context.getResources().getString(R.string.g_r_nmbr)+" : "+list.get(position).getGr_number());
		// Called on every bind so a recycled ImageView is pointed at this position's photo, using
		// the shared profile display options from Utility.
		imageLoader.displayImage(list.get(position).getPhoto(), holder.imgv_profile,Utility.getProfileImageOptions());
	}
	
	@SuppressWarnings("deprecation")
	private void initialize()
	{
		imageLoader=ImageLoader.getInstance();
	}
}
