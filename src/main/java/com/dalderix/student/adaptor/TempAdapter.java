/*
 * Shows the titles of MenuData items as rows from row_menu. getView recycles rows through a Holder
 * stored in the view tag, so setView looks up the title view once per inflated row. On each bind
 * setData runs setPadding and setFontStyle, then writes the title.
 */
package com.dalderix.student.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalderix.student.R;
import com.dalderix.student.model.MenuData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TempAdapter extends BaseAdapter{

	
	 /**
	  * The empty list created here is replaced by the constructor's argument, so the adapter
	  * always shows the caller's list.
	  */
	 ArrayList<MenuData> list=new ArrayList<MenuData>();
	ImageLoader imageLoader;
	Context context;
	
	
	public TempAdapter(Context context,ArrayList<MenuData> list)
	{
		this.context=context;
		// Held by reference; after the caller changes it, notifyDataSetChanged is needed for the
		// view to match.
		this.list=list;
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
		// The id is the position, so it does not stay with an item when the list changes.
		return position;
	}

	private static class Holder
	{		
		TextView txt_title;		
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A row is inflated only when there is no recycled view to reuse.
		if(convertView==null)
		{
			LayoutInflater inflator=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder=new Holder();
			convertView=inflator.inflate(R.layout.row_menu, null);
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
		 holder.txt_title=root.findViewById(R.id.txt_title);		
	}
	
	private void setData(final Holder holder, final int position) {
		setPadding(holder,position);
		setFontStyle(holder);
		
		// The title is passed through toString before being set.
		holder.txt_title.setText(list.get(position).getTitle().toString());
	}
	
	private void setFontStyle(Holder holder)
	{
	}
	
	private void setPadding(Holder holder, int position)
	{
	}
	
	@SuppressWarnings("deprecation")
	private void initialize()
	{
		imageLoader=ImageLoader.getInstance();
	}
}
