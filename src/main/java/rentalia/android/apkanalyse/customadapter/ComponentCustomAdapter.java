/*
 * Fills list rows from ComponentInfo entries under fixed captions. Each row shows the component's
 * name, its exported flag written as the word "true" or "false", and its permission value. Rows
 * come from R.layout.element and are recycled through a holder kept in each row's tag. Both
 * getView and getCount read the same componentList given at construction.
 */
package rentalia.android.apkanalyse.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import rentalia.android.apkanalyse.R;
import rentalia.android.apkanalyse.model.ComponentInfo;

import java.util.ArrayList;

public class ComponentCustomAdapter extends ArrayAdapter<ComponentInfo> {
    private int layoutId;
    private ArrayList<ComponentInfo> componentList;
    private Context context;

    public ComponentCustomAdapter(Context context, int resource, ArrayList<ComponentInfo> componentList) {
        super(context, resource, componentList);
        this.context = context;
        this.layoutId = resource;
        this.componentList = componentList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHoder viewHoder;
        // Only a new row is inflated and looked up; a recycled row reuses the holder stored in its
        // tag.
        if(view == null){
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.element,null);
            viewHoder = new ViewHoder();
            viewHoder.classNameText = (TextView) view.findViewById(R.id.tvNameText);
            viewHoder.className = (TextView) view.findViewById(R.id.tvName);
            viewHoder.exportedText = (TextView) view.findViewById(R.id.tvExportedText);
            viewHoder.exportedValue = (TextView) view.findViewById(R.id.tvExported);
            viewHoder.permissionText = (TextView) view.findViewById(R.id.tvPermissionText);
            viewHoder.permissionValue = (TextView) view.findViewById(R.id.tvPermission);
            viewHoder.btLaunch = (Button) view.findViewById(R.id.btLaunchComponent);
            view.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) view.getTag();
        }
        ComponentInfo componentInfo = componentList.get(position);
        // Captions are set on every bind, recycled rows included.
        viewHoder.classNameText.setText("Name");
        viewHoder.className.setText(componentInfo.getComponentName());
        viewHoder.exportedText.setText("Exported");
        // Both branches write text, so a recycled row never keeps a previous component's flag.
        if(componentInfo.getExportedValue()){
            viewHoder.exportedValue.setText("true");
        } else {
            viewHoder.exportedValue.setText("false");
        }
        viewHoder.permissionText.setText("Permission");
        viewHoder.permissionValue.setText(componentInfo.getPermissionValue());
        return view;
    }

    @Override
    public int getCount() {
        // The adapter keeps no separate filtered list, so the count and the positions come from
        // the list passed to the constructor.
        return componentList.size();
    }

    /**
     * Holds the seven row views found once per inflated row.
     */
    private class ViewHoder{
        TextView className;
        TextView exportedValue;
        TextView permissionValue;
        Button btLaunch;
        TextView classNameText;
        TextView exportedText;
        TextView permissionText;
    }
}
