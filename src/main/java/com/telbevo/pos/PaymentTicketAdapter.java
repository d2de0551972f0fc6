/*
 * Shows payment tickets in a RecyclerView, one row per ticket built from payment_ticket_layout.
 * The adapter keeps the caller's list object rather than a copy, so addItem and clearPaymentTicket
 * change that same list and then tell the RecyclerView which rows changed. Each bind writes the
 * ticket name and price into the name view, picks plain or bold text by color type, and blanks the
 * amount view.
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

public class PaymentTicketAdapter extends RecyclerView.Adapter<PaymentTicketAdapter.PaymentTicketViewHolder> {
    /**
     * This is the list passed to the constructor; a change made to it elsewhere does not show
     * until one of the notify calls runs.
     */
    private List<PaymentTicket> paymentTickets;
    private final Context mContext;

    public PaymentTicketAdapter(Context context, List<PaymentTicket> paymentTickets) {
        this.paymentTickets = paymentTickets;
        mContext = context;
    }

    public void addItem(PaymentTicket item) {
        paymentTickets.add(item);
        // The new item sits at the end, so its position is size minus one; a list that held 3
        // items reports the insert at index 3.
        notifyItemInserted(paymentTickets.size() - 1);
    }

    public void clearPaymentTicket() {
        paymentTickets.clear();

        // Every row is gone at once, so a full refresh is signalled instead of per-item removals.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return paymentTickets.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentTicketViewHolder holder, int position)
    {
        PaymentTicket paymentTicket = paymentTickets.get(position);
        var textColor = ContextCompat.getColor(mContext, R.color.black);

        var indent = "";
        // Type 1 rows are indented three spaces and drawn plain; all other types are drawn bold.
        if (paymentTicket.getColorType() == 1) {
            indent = "   ";
            // Typeface is set in both branches because a recycled holder keeps the style of the
            // ticket it showed before.
            holder.nameView.setTypeface(null, Typeface.NORMAL);
            holder.amountView.setTypeface(null, Typeface.NORMAL);
        } else {
            holder.nameView.setTypeface(null, Typeface.BOLD);
            holder.amountView.setTypeface(null, Typeface.BOLD);
        }

        // A ticket named Cash with price 12.5 and color type 1 reads "   Cash ($12.50)"; the price
        // always shows two decimals.
        holder.nameView.setText(
                indent
                    + paymentTicket.getName()
                    + " ($"
                    + String.format("%.2f", paymentTicket.getPrice())
                    + ")"
        );
        holder.nameView.setTextColor(textColor);

        holder.amountView.setTextColor(textColor);
        // The amount view is cleared on each bind so a recycled row never keeps older text.
        holder.amountView.setText("");
    }

    @NonNull
    @Override
    public PaymentTicketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.payment_ticket_layout, parent, false);

        return new PaymentTicketViewHolder(view);
    }

    public static class PaymentTicketViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView amountView;
        public PaymentTicketViewHolder(@NonNull View itemView)
        {
            super(itemView);
            nameView = itemView.findViewById(R.id.paymentName);
            amountView = itemView.findViewById(R.id.paymentAmount);
        }
    }
}
