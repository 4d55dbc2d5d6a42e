/*
 * Supplies a RecyclerView with installed application cards, each showing the app label, package
 * name and icon. A tap on a card passes that card's ApplicationInfo to the IOnItemSelected
 * callback given at construction. The full list stays in orginAllAppsList, and every position is
 * read from curAllAppsList. The inner AppFilter matches app labels against the full list without
 * regard to case. On publishing, it swaps curAllAppsList and calls notifyDataSetChanged, so the
 * whole list is rebound after each query.
 */
package rentalia.android.apkanalyse.customadapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import rentalia.android.apkanalyse.R;
import rentalia.android.lazyloading.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder> {

    private Context context;
    private List<ApplicationInfo> curAllAppsList = null;
    private List<ApplicationInfo> orginAllAppsList = null;
    private PackageManager pm = null;
    private AppFilter appFilter;
    public ImageLoader imageLoader;
    /**
     * Must be non-null before any card is tapped, since onClick calls it directly.
     */
    public IOnItemSelected iOnItemSelected;

    public AppAdapter(Context context, ArrayList<ApplicationInfo> applicationInfoArrayList,
                      IOnItemSelected iOnItemSelected) {
        this.context = context;
        // Both references start as the same list object; only curAllAppsList is replaced by
        // filtering.
        this.curAllAppsList = applicationInfoArrayList;
        this.orginAllAppsList = applicationInfoArrayList;
        pm = context.getPackageManager();
        imageLoader = new ImageLoader(context);
        this.iOnItemSelected = iOnItemSelected;
        getFilter();
    }


    /**
     * The class does not implement Filterable, so callers reach the filter only through this
     * method and must start queries themselves.
     */
    public Filter getFilter() {
        if (appFilter == null) {
            appFilter = new AppFilter();
        }
        return appFilter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the card layout params from the
        // RecyclerView while leaving it to RecyclerView to attach the view.
        View v = LayoutInflater.from(context).inflate(R.layout.app_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener below can capture this row's app; each bind sets a new
        // listener, so a recycled card reports the app it now shows.
        final ApplicationInfo appInfo = curAllAppsList.get(position);
        holder.name.setText(pm.getApplicationLabel(appInfo));
        holder.packageName.setText(appInfo.packageName);
        imageLoader.displayImage(appInfo, holder.iconAppIv);
        holder.appItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iOnItemSelected.onItemSelected(appInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Follows the filtered list, so after a query only the matches are laid out.
        return curAllAppsList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon_app)
        ImageView iconAppIv;
        @BindView(R.id.tv_name_app)
        TextView name;
        @BindView(R.id.tv_app_pkname)
        TextView packageName;
        @BindView(R.id.cardview_app_item)
        CardView appItemLayout;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private class AppFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            // A null or empty query returns the full list object itself, restoring every app.
            if (charSequence != null && charSequence.length() > 0) {
                ArrayList<ApplicationInfo> tempArrayList = new ArrayList<>();
                for (ApplicationInfo applicationInfo : orginAllAppsList) {
                    // Matching uses only the app label, not the package name; the query "Cam"
                    // matches the label "Camera" because both lowercase to contain "cam".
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
            // Called on the UI thread after the background pass; the swap must come before
            // notifyDataSetChanged so rebinding reads the new rows.
            curAllAppsList = (ArrayList<ApplicationInfo>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    //Call back onclick
    public interface IOnItemSelected {
        /**
         * Receives the ApplicationInfo captured when the tapped card was last bound.
         */
        void onItemSelected(ApplicationInfo applicationInfo);
    }
}
