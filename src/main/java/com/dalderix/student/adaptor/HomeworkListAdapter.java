package com.dalderix.student.adaptor;

import android.content.Context;

import com.dalderix.student.model.Event;

import java.util.ArrayList;

/**
 * The homework lists hold the same Event rows as the events list.
 */
public class HomeworkListAdapter extends EventAdapter {

	public HomeworkListAdapter(Context context, ArrayList<Event> list)
	{
		super(context, list);
	}
}
