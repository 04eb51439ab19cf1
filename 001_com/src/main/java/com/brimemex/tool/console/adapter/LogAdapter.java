/*
 * The list adapter behind the console. mLogInfo holds every log, and mData holds the subset
 * matching the chosen type and level. setLogLevel and the list form of addLog rebuild mData; the
 * single form extends it. Each row shows one mData entry, coloured by the selected level.
 */
package com.brimemex.tool.console.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimemex.tool.console.log.PLog;
import com.brimemex.tool.console.model.ConsoleLog;
import com.brimemex.tool.console.utils.ResManager;

import java.util.ArrayList;
import java.util.List;

class LogAdapter extends BaseAdapter {
	private List<ConsoleLog> mData;
	private List<ConsoleLog> mLogInfo;
	private Context mContext;
	private String mType;
	private String mLogLevel;

	public LogAdapter(Context context, List<ConsoleLog> logInfo) {
		mContext = context;
		// The caller's list is stored, not copied, so addLog and clearLog change that list too.
		mLogInfo = logInfo;
		mData = new ArrayList<>();
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void addLog(ConsoleLog log) {
		mLogInfo.add(log);
		filteLog(log);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the full list and rebuilds mData from it under the current filter.
	 */
	public void addLog(List<ConsoleLog> log) {
		// Later single adds and clearLog act on this new list.
		mLogInfo = log;
		mData.clear();
		for (ConsoleLog cl : mLogInfo) {
			filteLog(cl);
		}
		notifyDataSetChanged();
	}

	public void setLogLevel(String type, String logLevel) {
		mType = type;
		mLogLevel = logLevel;
		PLog.d("size = " + mData.size() + ", total = " + mLogInfo.size() + ", type = " + type + ", level = " + logLevel);
		mData.clear();
		for (ConsoleLog cl : mLogInfo) {
			filteLog(cl);
		}
		PLog.d("size = " + mData.size() + ", total = " + mLogInfo.size());
		notifyDataSetChanged();
	}

	private void filteLog(ConsoleLog log) {
		// mType starts as null, so no log passes until setLogLevel sets a type.
		if (!log.getType().equals(mType))
			return;
		// An empty level keeps every level of that type. E.g. type "sdk" with level "error" keeps
		// only sdk errors.
		if (TextUtils.isEmpty(mLogLevel)) {
			mData.add(log);
		} else if (log.getLevel().equals(mLogLevel))
			mData.add(log);
	}

	/**
	 * Also empties the caller's list, or whichever list was last passed to addLog.
	 */
	public void clearLog() {
		mLogInfo.clear();
		mData.clear();
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.activity_list_item, null, false);

			holder.mTextView = ((TextView) convertView.findViewById(android.R.id.text1));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With no level filter the level is put in front, as in "info:started". With a filter,
		// only the text is shown.
		if (TextUtils.isEmpty(mLogLevel)) {
			holder.mTextView.setText(mData.get(position).getLevel() + ":" + mData.get(position).getLog());
		} else {
			if (mLogLevel.equals(mData.get(position).getLevel())) {
				holder.mTextView.setText(mData.get(position).getLog());
			} else {
				holder.mTextView.setText("");
			}
		}

		// The colour follows the selected filter level, not the row's own level, so all rows share
		// one colour.
		if ("error".equals(mLogLevel)) {
			holder.mTextView.setTextColor(ResManager.getInstance().getColor(mContext, "log_console_level_error"));
		} else if ("warning".equals(mLogLevel)) {
			holder.mTextView.setTextColor(ResManager.getInstance().getColor(mContext, "log_console_level_warn"));
		} else if ("debug".equals(mLogLevel)) {
			holder.mTextView.setTextColor(ResManager.getInstance().getColor(mContext, "log_console_level_debug"));
		} else if ("info".equals(mLogLevel)) {
			holder.mTextView.setTextColor(ResManager.getInstance().getColor(mContext, "log_console_level_info"));
		} else {
			holder.mTextView.setTextColor(ResManager.getInstance().getColor(mContext, "log_console_level_all"));
		}

		return convertView;
	}

	static class ViewHolder {
		public TextView mTextView;
	}
}
