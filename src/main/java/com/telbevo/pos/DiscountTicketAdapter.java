/*
 * Shows a caller's list of DiscountTicket objects in a RecyclerView, one row per ticket inflated
 * from discount_ticket_layout. Each bind writes the ticket's name and price into the name view and
 * leaves the price view empty. Colour type 1 gives an indented, plain row and any other value a
 * bold one, all in black. addItem and clearDiscountTicket change the shared list, then tell the
 * RecyclerView what changed.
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

public class DiscountTicketAdapter extends RecyclerView.Adapter<DiscountTicketAdapter.DiscountTicketViewHolder> {

    private final Context mContext;
    /**
     * Kept by reference, so edits made to this list from outside need their own notify call.
     */
    private List<DiscountTicket> discountTickets;

    public DiscountTicketAdapter(Context context, List<DiscountTicket> discountTickets) {
        this.discountTickets = discountTickets;
        this.mContext = context;
    }

    public static class DiscountTicketViewHolder extends RecyclerView.ViewHolder {
        public final TextView itemNameView;
        public final TextView itemPriceView;

        public DiscountTicketViewHolder(@NonNull View itemView) {
            super(itemView);
            itemNameView = itemView.findViewById(R.id.itemName);
            itemPriceView = itemView.findViewById(R.id.itemPrice);
        }
    }

    @NonNull
    @Override
    public DiscountTicketAdapter.DiscountTicketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.discount_ticket_layout, parent, false);
        return new DiscountTicketAdapter.DiscountTicketViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull DiscountTicketAdapter.DiscountTicketViewHolder holder, int position) {
        String indent = ""; // Indentation string
        DiscountTicket discountTicket = discountTickets.get(position);

        if (discountTicket.getColorType() == 1) { // Grey
            // A type 1 ticket gets a three-space indent in its name and a plain face. Unlike
            // CartAdapter, it keeps the black colour.
            indent = "   ";
            holder.itemNameView.setTypeface(null, Typeface.NORMAL);
            holder.itemPriceView.setTypeface(null, Typeface.NORMAL);
        } else {
            holder.itemNameView.setTypeface(null, Typeface.BOLD);
            holder.itemPriceView.setTypeface(null, Typeface.BOLD);
        }

        int getColorType = ContextCompat.getColor(mContext, R.color.black);
        // For name Promo and price 5 this builds Promo (-$5.00), or three spaces followed by that
        // for type 1; %.2f follows the default locale.
        String offerDescription = indent + discountTicket.getName() +
                " (-$" + String.format("%.2f", discountTicket.getPrice()) + ")";
        holder.itemNameView.setText(offerDescription);
        holder.itemNameView.setTextColor(getColorType);

        // Set on every bind so a recycled row never keeps old price text.
        holder.itemPriceView.setText(""); // Clear the price text
        holder.itemPriceView.setTextColor(getColorType);
    }

    @Override
    public int getItemCount() {
        return discountTickets.size();
    }

    // Method to add a new Discount ticket
    public void addItem(DiscountTicket discountTicket) {
        discountTickets.add(discountTicket);
        // The appended ticket sits at the last index, size minus one.
        notifyItemInserted(discountTickets.size() - 1);
    }

    public void clearDiscountTicket() {
        discountTickets.clear();
        // Clearing removes every row at once, so a whole-set change notice is sent instead of one
        // removal per item.
        notifyDataSetChanged();  // Notify the RecyclerView that the data has changed
    }
}
