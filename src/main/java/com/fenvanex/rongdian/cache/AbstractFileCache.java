/*
 * Maps a cache key straight to a File built from that same string. The Context passed to the
 * constructor is not stored or used.
 */
package com.fenvanex.rongdian.cache;

import android.content.Context;

import java.io.File;

public class AbstractFileCache
{

    public File getFile(String url)
    {
        return new File(url);
    }

    public AbstractFileCache(Context context)
    {
    }

}
