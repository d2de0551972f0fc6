/*
 * Shows a caller's list of CartItem rows in a RecyclerView, filling five text views per row on
 * each bind. Colour type 1 makes a row grey, plain and indented, and any other value makes it
 * black and bold. A row with zero quantity, zero price and "(N)" in its name, a row with quantity
 * -253, a row with quantity -252 and every other row each lay out name, quantity and price in
 * their own way. addItem and clearCart edit the shared list, then send the matching change notice.
 */
package com.telbevo.pos;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {
    private final Context mContext;
    /**
     * Held by reference, not copied, so edits made to this list from outside need their own notify
     * call before the rows change.
     */
    private List<CartItem> cartItems;

    public CartAdapter(Context context, List<CartItem> cartItems) {
        this.cartItems = cartItems;
        this.mContext = context;
    }

    public static class CartViewHolder extends RecyclerView.ViewHolder {
        public final TextView itemNameView;
        public final TextView itemQuantityView;
        public final TextView itemPriceView;
        public final TextView paidLabelView;
        public final TextView weightLabelView;

        public CartViewHolder(@NonNull View itemView) {
            super(itemView);
            itemNameView = itemView.findViewById(R.id.itemName);
            itemQuantityView = itemView.findViewById(R.id.itemQuantity);
            itemPriceView = itemView.findViewById(R.id.itemPrice);
            paidLabelView = itemView.findViewById(R.id.paidLabel);
            weightLabelView = itemView.findViewById(R.id.weightLabel);
        }
    }

    @NonNull
    @Override
    public CartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout params resolve against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_item_layout, parent, false);
        return new CartViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CartViewHolder holder, int position) {
        String indent = ""; // Indentation string
        CartItem item = cartItems.get(position);

        // Rows are recycled, so both branches of each choice below set every property they touch,
        // or a former item's label, weight or style would stay on screen.
        holder.paidLabelView.setVisibility(item.isPaid() ? View.VISIBLE : View.GONE);
        if (item.getWeight() != null) {
            holder.weightLabelView.setText(item.getWeight());
            holder.weightLabelView.setVisibility(View.VISIBLE);
        } else {
            holder.weightLabelView.setVisibility(View.GONE);
        }

        // Grey items are indented and shown in normal weight, others in bold
        if (item.getColorType() == 1) { // Grey
            indent = "     ";
            holder.itemNameView.setTypeface(null, Typeface.NORMAL);
            holder.itemQuantityView.setTypeface(null, Typeface.NORMAL);
            holder.itemPriceView.setTypeface(null, Typeface.NORMAL);
            holder.paidLabelView.setTypeface(null, Typeface.NORMAL);
            holder.weightLabelView.setTypeface(null, Typeface.NORMAL);

        } else {
            holder.itemNameView.setTypeface(null, Typeface.BOLD);
            holder.itemQuantityView.setTypeface(null, Typeface.BOLD);
            holder.itemPriceView.setTypeface(null, Typeface.BOLD);
            holder.paidLabelView.setTypeface(null, Typeface.BOLD);
            holder.weightLabelView.setTypeface(null, Typeface.BOLD);
        }

        // Grey for colour type 1 and black otherwise, applied to name, quantity and price; the
        // paid and weight labels keep their layout colour.
        int getColorType = ContextCompat.getColor(mContext, item.getColorType() == 1 ? R.color.grey : R.color.black);

        holder.itemNameView.setText(item.getName());
        holder.itemNameView.setTextColor(getColorType);
        // Tested first; && stops before contains, so a null name throws only when quantity and
        // price are both zero.
        if(item.getQuantity()==0 && item.getPrice()==0 && item.getName().contains("(N)")){
            holder.itemQuantityView.setText(indent+"");
            holder.itemQuantityView.setTextColor(getColorType);
            holder.itemPriceView.setText("");
            holder.itemPriceView.setTextColor(getColorType);
        }else if(item.getQuantity() == -253){
            holder.itemQuantityView.setText("");
            holder.itemQuantityView.setTextColor(getColorType);
            holder.itemNameView.setText(item.getName());
            holder.itemPriceView.setText("");
            holder.itemPriceView.setTextColor(getColorType);
        }else if(item.getQuantity() == -252){
            holder.itemQuantityView.setText(indent+""); // Apply indentation
            holder.itemQuantityView.setTextColor(getColorType);
            // For name Tea and price 1.5 this reads -Tea (-$1.50); the indent goes to the quantity
            // view instead of the name.
            holder.itemNameView.setText("-"+item.getName()+" (-$"+String.format("%.2f",item.getPrice())+")");
            holder.itemPriceView.setText("");
            holder.itemPriceView.setTextColor(getColorType);

        }else{
            // For quantity 2, price 3.5 and colour type 1 this gives five spaces, x2 and a space,
            // with price $3.50; %.2f uses the default locale, so the decimal separator may be a
            // comma.
            holder.itemQuantityView.setText(indent.concat("x").concat(String.valueOf(item.getQuantity())).concat(" ")); // Apply indentation
            holder.itemQuantityView.setTextColor(getColorType);

            String price = "$".concat(String.format("%.2f", item.getPrice()));
            holder.itemPriceView.setText(price);
            holder.itemPriceView.setTextColor(getColorType);
        }

    }

    @Override
    public int getItemCount() {
        return cartItems.size();
    }

    // Method to add a new item
    public void addItem(CartItem item) {
        cartItems.add(item);
        // The new item is last, at index size minus one.
        notifyItemInserted(cartItems.size() - 1);
    }
    public void clearCart() {
        cartItems.clear();
        notifyDataSetChanged();  // Notify the RecyclerView that the data has changed
    }

}
