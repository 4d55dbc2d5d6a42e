/*
 * Feeds an AdapterView with installed application entries, showing each app's label, package name
 * and icon in rows inflated from R.layout.app_info. It keeps two references: orginAllAppsList is
 * the full list passed in at construction, and curAllAppsList is the list that getView, getCount
 * and getItem read. The inner AppFilter matches app labels against the full list without regard to
 * case. Its publishResults then swaps curAllAppsList and notifies the view, so row positions
 * always refer to the latest published result.
 */
package rentalia.android.apkanalyse.customadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import rentalia.android.apkanalyse.R;
import rentalia.android.lazyloading.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class ApkListAdapter extends ArrayAdapter<ApplicationInfo> implements Filterable {

    private Context context = null;
    /**
     * Starts as the same list object as orginAllAppsList; after a filtered query it points to a
     * new list, so every position indexes this list and not the full one.
     */
    private List<ApplicationInfo> curAllAppsList = null;
    /**
     * Never reassigned after construction; every filter pass scans it, so clearing the query
     * brings every app back.
     */
    private List<ApplicationInfo> orginAllAppsList = null;
    /**
     * Used both to read labels for display and to match labels while filtering.
     */
    private PackageManager pm = null;
    private AppFilter appFilter;
    public ImageLoader imageLoader;
    private int idLayout;


    public ApkListAdapter(Context context, int idLayout, List<ApplicationInfo> allAppsList) {
        super(context, idLayout, allAppsList);
        this.context = context;
        this.curAllAppsList = allAppsList;
        this.orginAllAppsList = allAppsList;
        this.idLayout = idLayout;
        pm = context.getPackageManager();
        imageLoader = new ImageLoader(context);
        // Creates the single AppFilter up front, so later getFilter calls return this same
        // instance.
        getFilter();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;

        // Only a fresh row is inflated and has its views looked up; the holder is kept in the tag
        // so a recycled row skips the findViewById calls.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.app_info, null);
            viewHolder = new ViewHolder();
            viewHolder.appIcon = (ImageView) view.findViewById(R.id.icon_app);
            viewHolder.appName = (TextView) view.findViewById(R.id.tv_name_app);
            viewHolder.pkAppName = (TextView) view.findViewById(R.id.tv_app_pkname);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reads from the current, possibly filtered, list so each row agrees with getCount.
        ApplicationInfo applicationInfo = curAllAppsList.get(position);
        viewHolder.appName.setText(pm.getApplicationLabel(applicationInfo));
        viewHolder.pkAppName.setText(applicationInfo.packageName);
        imageLoader.displayImage(applicationInfo, viewHolder.appIcon);
        return view;
    }

    @Override
    public int getCount() {
        return curAllAppsList.size();
    }

    @Override
    public ApplicationInfo getItem(int position) {
        return curAllAppsList.get(position);
    }

    @Override
    public Filter getFilter() {
        // Made once and reused, so all callers share one filter.
        if (appFilter == null) {
            appFilter = new AppFilter();
        }
        return appFilter;
    }

    private class AppFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            // A null or empty query skips matching and hands back the full list object itself
            // rather than a copy.
            if (charSequence != null && charSequence.length() > 0) {
                ArrayList<ApplicationInfo> tempArrayList = new ArrayList<>();
                for (ApplicationInfo applicationInfo : orginAllAppsList) {
                    // Both label and query are lowercased first, so the query "CALC" matches the
                    // label "Calculator" because "calculator" contains "calc".
                    if (pm.getApplicationLabel(applicationInfo).toString()
                            .toLowerCase()
                            .contains(charSequence.toString().toLowerCase())) {
                        tempArrayList.add(applicationInfo);
                    }
                }
                filterResults.count = tempArrayList.size();
                filterResults.values = tempArrayList;
            } else {
                filterResults.count = orginAllAppsList.size();
                filterResults.values = orginAllAppsList;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence,
                                      FilterResults filterResults) {
            // Runs on the UI thread after the background filtering pass; the list is replaced
            // before notifying, so the next getCount and getView see the new rows.
            curAllAppsList = (ArrayList<ApplicationInfo>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the three row views found once per inflated row.
     */
    class ViewHolder {
        ImageView appIcon;
        TextView appName, pkAppName;
    }
}
