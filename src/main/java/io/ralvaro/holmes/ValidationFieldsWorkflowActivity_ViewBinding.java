/*
 * Finds the holmes_toolbar view under a root view, assigns it to the activity's field, and clears
 * that field on unbind. The lookup fails if the view is absent or is not a Toolbar.
 */
package io.ralvaro.holmes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ValidationFieldsWorkflowActivity_ViewBinding implements Unbinder {
    private ValidationFieldsWorkflowActivity target;

    @UiThread
    public ValidationFieldsWorkflowActivity_ViewBinding(ValidationFieldsWorkflowActivity target) {
        // Searches the decor view, so the activity's content must be set beforehand.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ValidationFieldsWorkflowActivity_ViewBinding(ValidationFieldsWorkflowActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.holmes_toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ValidationFieldsWorkflowActivity target = this.target;
        // Calling unbind twice throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
    }
}
