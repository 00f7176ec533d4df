package com.renvodor.multispace.util.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 提供Activity/Fragment view绑定代理工具
 * <p/>
 * 使用范例:
 * public class Activity extends android.app.Activity {
 *
 * @ViewById(viewId = R.id.title)
 * private TextView mTitleView;
 * ...
 * protected void onCreate(Bundle savedInstanceState) {
 * // some code
 * super.onCreate(savedInstanceState);
 * ViewInjector.inject(this);
 * }
 * }
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewById {
    /**
     * Resource id passed to findViewById; read at runtime because the annotation has RUNTIME
     * retention.
     */
    int viewId();
}
