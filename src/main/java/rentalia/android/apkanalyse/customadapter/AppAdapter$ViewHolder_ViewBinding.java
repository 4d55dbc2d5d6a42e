/*
 * Looks up the four views of an AppAdapter row by id and stores them in the matching ViewHolder
 * fields. Unbind nulls those fields again.
 */
package rentalia.android.apkanalyse.customadapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import rentalia.android.apkanalyse.R;

public class AppAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AppAdapter.ViewHolder target;

  @UiThread
  public AppAdapter$ViewHolder_ViewBinding(AppAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required and type-checked, and the quoted field name lets a failed lookup
    // report which field it was for.
    target.appItemLayout = Utils.findRequiredViewAsType(source, R.id.cardview_app_item, "field 'appItemLayout'", CardView.class);
    target.iconAppIv = Utils.findRequiredViewAsType(source, R.id.icon_app, "field 'iconAppIv'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_name_app, "field 'name'", TextView.class);
    target.packageName = Utils.findRequiredViewAsType(source, R.id.tv_app_pkname, "field 'packageName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppAdapter.ViewHolder target = this.target;
    // Unbinding twice is refused: target is nulled on the first call, so any second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appItemLayout = null;
    target.iconAppIv = null;
    target.name = null;
    target.packageName = null;
  }
}
