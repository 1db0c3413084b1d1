/*
 * Declares an empty Fragment subclass that adds no behaviour of its own.
 */
package com.lenovo.scg.photos;

import android.app.Fragment;

public class PhotoFragment extends Fragment {
}
