/*
 * Supplies the four component tabs of a pager at positions 0 to 3 (activities, content providers,
 * services, receivers), with titles in the same order.
 */
package rentalia.android.apkanalyse.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import rentalia.android.apkanalyse.R;
import rentalia.android.apkanalyse.main.MainApplication;

public class ComponentFragmentAdapter extends FragmentPagerAdapter{
	
	private ActivityFragment acFg;
	private ServiceFragment serFg;
	private ReceiverFragment rcFg;
	private ContentProviderFragment crFg;
	
	/**
	 * All four fragments are built once here, so getItem returns the same instance for a given
	 * position on every call.
	 */
	public ComponentFragmentAdapter(FragmentManager fm) {
		super(fm);
		acFg = new ActivityFragment();
		serFg = new ServiceFragment();
		rcFg = new ReceiverFragment();
		crFg = new ContentProviderFragment();
		
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fg = null;
		
		// Positions outside 0 to 3 yield null, and getPageTitle gives an empty title for them;
		// getCount keeps the pager inside that range.
		switch (position) {
		case 0:
			fg = acFg;
			break;
		case 1:
			
			fg = crFg;
			break;
		case 2:			
			fg = serFg;
			break;
		case 3:
			
			fg = rcFg;
			break;

		default:
			break;
		}
		return fg;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title = "";
		switch (position) {
		case 0:
			title = MainApplication.getContext().getString(R.string.activity_ifo);
			break;
		case 1:
			title = MainApplication.getContext().getString(R.string.content_resolver_ifo);
			break;
		case 2:
			title = MainApplication.getContext().getString(R.string.service_ifo);
			break;
		case 3:
			title = MainApplication.getContext().getString(R.string.receiver_ifo);
			break;
		}
		return title;
	}
	
	
	@Override
	public int getCount() {
		return 4;
	}

}
