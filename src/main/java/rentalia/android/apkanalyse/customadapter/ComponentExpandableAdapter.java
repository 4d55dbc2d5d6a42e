package rentalia.android.apkanalyse.customadapter;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import rentalia.android.apkanalyse.R;
import rentalia.android.apkanalyse.fragment.ActivityFragment;
import rentalia.android.apkanalyse.fragment.ContentProviderFragment;
import rentalia.android.apkanalyse.fragment.ReceiverFragment;
import rentalia.android.apkanalyse.fragment.ServiceFragment;
import rentalia.android.apkanalyse.model.ChildIterm;
import rentalia.android.apkanalyse.model.ParentItem;
import rentalia.android.apkanalyse.utils.Utils;
import rentalia.android.customdialog.CustomReceiverDialog;
import rentalia.android.customdialog.EventDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Expandable list of one component type per fragment. Each group is a ParentItem whose children
 * come from the map; every group must have an entry in the map, or the count and child lookups
 * throw.
 */
@SuppressLint("DefaultLocale") public class ComponentExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<ParentItem> parentItermList;
	private HashMap<ParentItem, ArrayList<ChildIterm>> childItermList;
	private SharedPreferences sharedprefs;
	private Editor editor;
	private String packageName;

	private Fragment fg;

	public ComponentExpandableAdapter(Context context, ArrayList<ParentItem> parentItermList,
			HashMap<ParentItem, ArrayList<ChildIterm>> childItermList, String packageName, Fragment fg) {
		this.context = context;
		this.parentItermList = parentItermList;
		this.childItermList = childItermList;
		this.packageName = packageName;// dung de lay shared preferences cho tung ung dung khac nhau
		// Without a package name, sharedprefs and editor stay null and the highlight steps in
		// getChildView and on Run are skipped.
		if (this.packageName != null) {
			Log.e("packageName", this.packageName);
			sharedprefs = this.context.getSharedPreferences(this.packageName, Context.MODE_PRIVATE);
			editor = sharedprefs.edit();
		} else
			Log.e("packageName", "null cmnr");
		this.fg = fg;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.childItermList.get(this.parentItermList.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Doi mau background truoc
		if (convertView != null)
			convertView.setBackgroundColor(Color.WHITE);

		ChildViewHoder childViewHoder;
		if (convertView == null) {
			// bat dau tao view con
			LayoutInflater layoutInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.element, null);
			childViewHoder = new ChildViewHoder();
			childViewHoder.classNameText = (TextView) convertView.findViewById(R.id.tvNameText);
			childViewHoder.className = (TextView) convertView.findViewById(R.id.tvName);
			childViewHoder.tvAuthorityTitle = (TextView) convertView.findViewById(R.id.tvAuthorityTitle);
			childViewHoder.tvAuthorityValue = (TextView) convertView.findViewById(R.id.tvAuthorityValue);

			childViewHoder.exportedText = (TextView) convertView.findViewById(R.id.tvExportedText);
			childViewHoder.exportedValue = (TextView) convertView.findViewById(R.id.tvExported);

			childViewHoder.permissionText = (TextView) convertView.findViewById(R.id.tvPermissionText);
			childViewHoder.permissionValue = (TextView) convertView.findViewById(R.id.tvPermission);

			childViewHoder.btLaunch = (Button) convertView.findViewById(R.id.btLaunchComponent);
			convertView.setTag(childViewHoder);
		} else {
			childViewHoder = (ChildViewHoder) convertView.getTag();
		}

		// Reset lai view background khi dang cuon list
		convertView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
		// Recycled rows may have had the button set to GONE, so visibility is restored before the
		// per-type rules apply.
		childViewHoder.btLaunch.setVisibility(View.VISIBLE);

		final View view = convertView;
		final ChildIterm childIterm = childItermList.get(parentItermList.get(groupPosition)).get(childPosition);
		final int curChilPos = childPosition;

		// build view
		if (fg instanceof ActivityFragment) {
			childViewHoder.classNameText.setText(context.getString(R.string.activity_name));
			if (sharedprefs != null)
				setItemBackground(convertView, childPosition, "working_activity");
		} else if (fg instanceof ServiceFragment) {
			childViewHoder.classNameText.setText(context.getString(R.string.service_name));
			if (sharedprefs != null)
				setItemBackground(convertView, childPosition, "working_service");
		} else if (fg instanceof ReceiverFragment) {
			childViewHoder.classNameText.setText(context.getString(R.string.receiver_name));
			if (sharedprefs != null)
				setItemBackground(convertView, childPosition, "working_receiver");
		} else if (fg instanceof ContentProviderFragment) {
			childViewHoder.classNameText.setText(context.getString(R.string.provider_name));
			childViewHoder.btLaunch.setVisibility(View.GONE);
			if (sharedprefs != null)
				setItemBackground(convertView, childPosition, "working_provider");
		}

		childViewHoder.className.setText(childIterm.getComponentName());
		childViewHoder.exportedText.setText(context.getString(R.string.exported));

		// Exported
		if (childIterm.getExportedValue())
			childViewHoder.exportedValue.setText(context.getString(R.string.true_value));
		else
			childViewHoder.exportedValue.setText(context.getString(R.string.false_value));

		childViewHoder.permissionText.setText(context.getString(R.string.permission));

		// Permission
		if (!(childIterm.getPermissionValue().equals("null") || childIterm.getPermissionValue().equals("null\nnull"))) {
			childViewHoder.permissionValue.setText(childIterm.getPermissionValue());
			childViewHoder.btLaunch.setVisibility(View.GONE);
			// This runs after setItemBackground, so a protected item always shows the inactive
			// colour instead of green, and its button stays hidden.
			convertView.setBackgroundColor(context.getResources().getColor(R.color.in_active_component));
		} else
			childViewHoder.permissionValue.setText("No Permission");

		if (!childViewHoder.permissionValue.getText().toString().equals("No Permission"))
		{}

		//Text cua button
		childViewHoder.btLaunch.setText(context.getString(R.string.run));
		childViewHoder.btLaunch.setEnabled(true);

		// Button Action
		if (childIterm.getExportedValue())// Kiem tra Exported
		{
			childViewHoder.btLaunch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (fg instanceof ContentProviderFragment) {
						String[] perms = childIterm.getPermissionValue().split("\n");
						// The read permission is shown only when the value splits into exactly a
						// read part and a write part and a read permission is set.
						if (perms!= null && perms.length == 2 && !perms[0].equals("null"))
							Utils.showDialog(context,perms[0]);	
					} else {
						// Launching is attempted only when the permission is exactly "null". A
						// provider's two-part value never matches this.
						if (childIterm.getPermissionValue().equals("null")) {
							// ActivityFragment
							if (fg instanceof ActivityFragment) {
								if (editor != null) {
									editor.putInt("working_activity", curChilPos);
									editor.commit();

									setItemBackground(view, curChilPos, "working_activity");
								}
								// Redrawing the list repaints the previously green row white, so
								// only the newly saved position stays highlighted.
								notifyDataSetChanged();

								try {
									Intent intent = new Intent();
									intent.setComponent(
											new ComponentName(childIterm.getPackageName(), childIterm.getComponentName()));
									// startActivity from a Context that is not an Activity
									// requires a new task.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								} catch (Exception e) {
									Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
								}
							}

							// ReceiverFragment
							if (fg instanceof ReceiverFragment) {
								if (editor != null) {
									editor.putInt("working_receiver", curChilPos);
									editor.commit();

									setItemBackground(view, curChilPos, "working_receiver");
								}
								notifyDataSetChanged();

								// A receiver has no direct launch. The user enters an action
								// string, and it is broadcast.
								dialogEnterAction(context);
							}

							// ServiceFragment
							if (fg instanceof ServiceFragment) {
								if (editor != null) {
									editor.putInt("working_service", curChilPos);
									editor.commit();

									setItemBackground(view, curChilPos, "working_service");
								}
								notifyDataSetChanged();

								try {
									Intent intent = new Intent();
									intent.setComponent(
											new ComponentName(childIterm.getPackageName(), childIterm.getComponentName()));
									context.startService(intent);
								} catch (Exception e) {
									Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
								}
							}

							// ContentProvider
							if (fg instanceof ContentProviderFragment) {

							}
						}
					}
				}
			});
			if (fg instanceof ContentProviderFragment) {
				childViewHoder.tvAuthorityValue.setText(childIterm.getAuthority());
				childViewHoder.permissionText.setText("Read Permission/\nWrite Permission");
				childViewHoder.btLaunch.setText("Read");
				String[] perms = childIterm.getPermissionValue().split("\n");
				if (perms!= null && perms.length == 2) {
					// A gray button means the provider has no read permission.
					if (perms[0].equals("null"))
						childViewHoder.btLaunch.setBackgroundColor(Color.GRAY);
					if (!perms[1].equals("null"))
					{
					}
				}
			}
		} else {
			childViewHoder.btLaunch.setEnabled(false);
			childViewHoder.btLaunch.setVisibility(View.GONE);
			notifyDataSetChanged();
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.childItermList.get(this.parentItermList.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.parentItermList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.parentItermList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ParentHolderView parentHolderView;

		if (convertView == null) {
			// bat dau tao view cha
			LayoutInflater layoutInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.parent_layout, null);
			parentHolderView = new ParentHolderView();
			parentHolderView.title = (TextView) convertView.findViewById(R.id.tvTitleParent);
			convertView.setTag(parentHolderView);
		} else {
			parentHolderView = (ParentHolderView) convertView.getTag();
		}
		ParentItem parentItem = this.parentItermList.get(groupPosition);
		// The header shows the child count, for example a title followed by " (3)" for three
		// components.
		parentHolderView.title.setText(parentItem.getTitle() + " ("
				+ childItermList.get(parentItermList.get(groupPosition)).size() + ")");
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ParentHolderView {
		TextView title;

	}

	private class ChildViewHoder {
		TextView className, classNameText, exportedText, exportedValue, permissionText, permissionValue,
				tvAuthorityTitle, tvAuthorityValue;

		Button btLaunch;

	}

	private void setItemBackground(View view, int position, String typeOfComponent) {
		// The stored value is only a child position, keyed per component type in this package's
		// preferences. The default of -1 matches no row, so nothing is green until something has
		// been launched.
		workingPosition = sharedprefs.getInt(typeOfComponent, -1);

		if (workingPosition == position)
			view.setBackgroundColor(Color.GREEN);

	}

	private void dialogEnterAction(final Context mContext) {
		final CustomReceiverDialog dialog = new CustomReceiverDialog(this.context);
		dialog.setEvendialog(new EventDialog() {

			@Override
			public void onSubmit(String value) {
				// The broadcast carries only the entered action, with no component set, so any
				// receiver registered for it may get it.
				Intent intent = new Intent();
				intent.setAction(value);
				mContext.sendBroadcast(intent);
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}

			@Override
			public void onDismiss(int value) {

			}
		});
		dialog.show();
	}

	/**
	 * Scratch value for setItemBackground, refreshed from preferences on every call.
	 */
	private int workingPosition;
}
