/*
 * Activity holding customer-facing cart state: an item list created empty at construction, a
 * running total starting at 0.0, and fields for the list view, total label and CartAdapter.
 */
package com.telbevo.pos;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CustomerDisplayActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private TextView cartTotalAmount;
    private CartAdapter cartAdapter;
    private List<CartItem> cartItems;
    private double totalAmount = 0.0;

    public CustomerDisplayActivity() {
        cartItems = new ArrayList<>();
    }

    public void addNewItemToCart() {}
}
