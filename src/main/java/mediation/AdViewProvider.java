/*
 * Lets an object hand back the view that shows its ad.
 */
package mediation;

import android.view.View;

/**
 * 实现这个接口，通过getView方法返回广告视图
 */
public interface AdViewProvider  {
    View getView();
}
