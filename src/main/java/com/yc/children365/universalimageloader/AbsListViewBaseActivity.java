package com.yc.children365.universalimageloader;

import com.yc.children365.common.BaseActivity;

/**
 * Base of the picture-picking list screens (MyAlbumActivity). It adds nothing of its own: the
 * header, back action and finish receiver all come from BaseActivity.
 */
public abstract class AbsListViewBaseActivity extends BaseActivity {
}
