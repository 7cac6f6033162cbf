/*
 * Makes a spinner start with no selection and, until an item is picked, show a header taken from
 * its tag instead of the first item. setAdapter wraps the adapter in a dynamic proxy and then
 * forces the selected and next-selected positions to -1 through reflection on AdapterView. The
 * proxy forwards all adapter calls except getView with a negative position. It answers those with
 * a styled TextView, and the latest one is kept in the public field v and returned by getV.
 */
package com.ixrivex.fieldForce.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Objects;

public class NoDefaultSpinner_b extends AppCompatSpinner {

    /**
     * Used for the header's typeface and colours.
     */
    private final Context context;
    public TextView v;

    public NoDefaultSpinner_b(Context context) {
        super(context);
        this.context = context;
    }

    public NoDefaultSpinner_b(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NoDefaultSpinner_b(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // The -1 positions are set after super.setAdapter, so they override whatever selection
        // that call leaves; a failure to find or call either method is rethrown unchecked.
        super.setAdapter(newProxy(adapter));
        try {
            Method m = AdapterView.class.getDeclaredMethod("setNextSelectedPositionInt", int.class);
            m.setAccessible(true);
            m.invoke(this, -1);
            m = AdapterView.class.getDeclaredMethod("setSelectedPositionInt", int.class);
            m.setAccessible(true);
            m.invoke(this, -1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The proxy implements only SpinnerAdapter, so it is not an instance of any other interface
     * the wrapped adapter has.
     */
    protected SpinnerAdapter newProxy(SpinnerAdapter obj) {
        return (SpinnerAdapter) Proxy.newProxyInstance(
                obj.getClass().getClassLoader(),
                new Class[]{SpinnerAdapter.class},
                new SpinnerAdapterProxy(obj));
    }

    public TextView getV() {
        return v;
    }

    protected class SpinnerAdapterProxy implements InvocationHandler {
        protected Method getView;
        SpinnerAdapter obj;

        SpinnerAdapterProxy(SpinnerAdapter obj) {
            this.obj = obj;
            try {
                this.getView = SpinnerAdapter.class.getMethod("getView", int.class, View.class, ViewGroup.class);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            try {
                // For example getView(-1, …) builds the header, while getView(2, …) and every
                // other method go to the wrapped adapter.
                return m.equals(getView) && (Integer) (args[0]) < 0 ? getView((Integer) args[0], (View) args[1], (ViewGroup) args[2]) : m.invoke(obj, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so exceptions thrown by the wrapped adapter reach
                // the caller as they were thrown.
                throw e.getTargetException();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        protected View getView(int position, View convertView, ViewGroup parent) {
            if (position < 0) {
                // Nothing selected yet: show a header view built from the spinner's tag
                LayoutInflater vi = (LayoutInflater) Objects.requireNonNull(getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                // Inflated anew on each call, ignoring convertView.
                v = (TextView) vi.inflate(android.R.layout.simple_spinner_item, parent, false);
                v.setTypeface(AppHelper.getTypefaceMedium(NoDefaultSpinner_b.this.context));
                v.setTextColor(NoDefaultSpinner_b.this.context.getResources().getColor(R.color.colorAccent));
                v.setSingleLine(false);
                v.setBackground(NoDefaultSpinner_b.this.context.getResources().getDrawable(android.R.color.transparent));

                // Setting the displayed header
                Object obj = NoDefaultSpinner_b.this.getTag();
                // The tag must be a String or null; any other type fails this cast.
                v.setText((String) obj);
                return v;
            }

            return obj.getView(position, convertView, parent);
        }

    }
}
