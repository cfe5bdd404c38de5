/*
 * Shows CricularData entries as remark rows from row_circular, with title, description, date and
 * teacher name. getView recycles rows through a Holder kept in the view tag, so setView runs once
 * per inflated row and setData runs on each bind. setData hides the std text and image, fills the
 * texts and colours the divider according to the is_apprivation flag passed to the constructor.
 */
package com.dalderix.student.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalderix.student.R;
import com.dalderix.student.model.CricularData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TeacherRemarksAdapter extends BaseAdapter {

	Context context;
	/**
	 * Held by reference; getCount and getItem read it directly.
	 */
	ArrayList<CricularData> list;
	ImageLoader imageLoader;
	/**
	 * Fixed at construction; it picks the divider colour scheme in setData.
	 */
	boolean is_apprivation=false;
	
	public TeacherRemarksAdapter(Context context,ArrayList<CricularData> list,boolean is_apprivation)
	{
		this.context=context;
		this.list=list;
		this.is_apprivation=is_apprivation;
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
		return position;
	}

	/**
	 * Caches the looked-up views of one row between binds.
	 */
	private static class Holder
	{		
		TextView  txt_desc,txt_date,txt_title,txt_std,txt_tchr;
		ImageView imgv_std;
		View view_divider;		
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflation and view lookup happen only when no recycled row is supplied.
		if(convertView==null)
		{
			LayoutInflater inflator=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder=new Holder();
			convertView=inflator.inflate(R.layout.row_circular, null);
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
		 holder.imgv_std=root.findViewById(R.id.imgv_std);
		 holder.txt_title=root.findViewById(R.id.txt_title);
		 holder.txt_std=root.findViewById(R.id.txt_std);
		 holder.txt_date=root.findViewById(R.id.txt_date);
		 holder.txt_desc=root.findViewById(R.id.txt_desc);
		 holder.txt_tchr=root.findViewById(R.id.txt_tchr);
		 holder.view_divider=root.findViewById(R.id.view_divider);		
	}
	
	private void setData(final Holder holder, final int position) {
		 // Hidden on every bind, so recycled rows never show the std fields.
		 holder.txt_std.setVisibility(View.GONE);
		 holder.imgv_std.setVisibility(View.GONE);
		 
		 holder.txt_title.setText(list.get(position).getTitle().toString());
		 holder.txt_desc.setText(list.get(position).getDesription());
		 holder.txt_date.setText(list.get(position).getDate());
		 holder.txt_tchr.setText(list.get(position).getTeacher_name());
		 
		 // The title colour is set on each bind, so a recycled row cannot keep a colour from
		 // another use.
		 holder.txt_title.setTextColor(context.getResources().getColor(R.color.black_font));
		 
		 if(is_apprivation)
		 {
			 // Alternates the stripe by position: rows 0, 2, 4 get theme and rows 1, 3 get
			 // transportation.
			 if(position%2==0)
			 {
				 holder.view_divider.setBackgroundColor(context.getResources().getColor(R.color.theme));
			 }
			 else
			 {
				 holder.view_divider.setBackgroundColor(context.getResources().getColor(R.color.transportation));
			 }
		 }
		 else
		 {
			 // Without the flag every row gets the same red_back divider.
			 holder.view_divider.setBackgroundColor(context.getResources().getColor(R.color.red_back));
		 }
		 
	}
	
	@SuppressWarnings("deprecation")
	private void initialize()
	{
		imageLoader=ImageLoader.getInstance();
	}
}
