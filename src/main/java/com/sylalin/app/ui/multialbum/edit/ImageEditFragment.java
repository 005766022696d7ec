/*
 * Abstract base for edit fragments: each subclass reports its current image path through getPath,
 * and TEMPORARY_PATH names a fixed file under Constants.catchPath.
 */
package com.sylalin.app.ui.multialbum.edit;

import android.net.Uri;

import com.sylalin.app.ui.BaseFragment;

import utan.android.melleMex.constants.Constants;

public abstract class ImageEditFragment extends BaseFragment
{
    public static final String TEMPORARY_PATH = Constants.catchPath
            + "temporaryimage.jpg";
    public Uri mImageUri;

    public abstract String getPath();

}
