package com.torletec.b.app.business.activity.commodity;

import android.os.Bundle;

import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.BaseActivity;
import com.torletec.b.app.business.fragments.ShoppingCartFragment;

/**
 * 购物车Activity
 */
public class ShoppingCartActivity extends BaseActivity {

    private ShoppingCartFragment cartFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        // Hosts the cart fragment in fragment_container. The true flag is passed unchanged to
        // ShoppingCartFragment.newInstance, and its meaning lives there. After a re-creation the
        // manager has already restored the fragment.
        if (savedInstanceState == null) {
            cartFragment = ShoppingCartFragment.newInstance(true);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, cartFragment).commit();
        }
    }

}
