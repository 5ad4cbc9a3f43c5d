/*
 * Callback contract for one HTTP request: it supplies the request parameters, then hears about the
 * start, the success or the failure.
 */
package com.fenvanex.rongdian.network;

import com.fenvanex.rongxin.bean.Page;

import java.util.List;
import java.util.Map;

public interface ZrrdHttpAPIResponser {
        void onRequest();
        void onSuccess(Object o, List<?> list, Page page,String code,String msg);
        void onFailed(Exception e);
        Map<String,Object> getRequestParams();
}
