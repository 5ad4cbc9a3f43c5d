package com.fenvanex.rongdian.cache;

import android.content.Context;

import java.io.File;

public class AbstractFileCache
{

    public File getFile(String url)
    {
        File f = new File(url);

        return f;
    }

    public AbstractFileCache(Context context)
    {
    }

}
