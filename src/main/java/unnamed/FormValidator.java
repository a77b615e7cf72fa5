package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Enables a form's main button (e.g. "log in") only while its input fields are filled in: every
 * change in a field re-checks the form. By default all fields must be non-empty; a {@link FormRule}
 * decides instead when one is set. Built with {@code FormValidator.with(activity).addView(..)
 * .setMain(button).setListener(rule).build()}.
 */
public final class FormValidator implements TextWatcher {

    /** Decides whether the form is complete; called on every change. */
    public interface FormRule {
        boolean onInputChange(FormValidator formValidator);
    }

    private final View mMainView;
    private final List<TextView> mViews;
    private final FormRule mListener;

    private FormValidator(View mainView, List<TextView> views, FormRule listener) {
        mMainView = mainView;
        mViews = views;
        mListener = listener;
        for (TextView view : views) {
            view.addTextChangedListener(this);
        }
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** Checks the form now (e.g. after the fields were filled in from code). */
    public void notifyChanged() {
        if (mMainView == null) return;
        boolean complete;
        if (mListener != null) {
            complete = mListener.onInputChange(this);
        } else {
            complete = true;
            for (TextView view : mViews) {
                if (view.getText() == null || view.getText().toString().isEmpty()) {
                    complete = false;
                    break;
                }
            }
        }
        mMainView.setEnabled(complete);
    }

    public void removeViews() {
        for (TextView view : mViews) {
            view.removeTextChangedListener(this);
        }
        mViews.clear();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        notifyChanged();
    }

    public static final class Builder {

        private final Activity mActivity;
        private final List<TextView> mViews = new ArrayList<>();
        private View mMainView;
        private FormRule mListener;

        private Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder addView(TextView view) {
            if (view != null) mViews.add(view);
            return this;
        }

        public Builder setMain(View view) {
            mMainView = view;
            return this;
        }

        public Builder setListener(FormRule listener) {
            mListener = listener;
            return this;
        }

        public FormValidator build() {
            FormValidator validator = new FormValidator(mMainView, mViews, mListener);
            validator.notifyChanged();
            return validator;
        }
    }
}
