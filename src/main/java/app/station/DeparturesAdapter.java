/*
 * Shows the strings in departures in list order, one plain TextView per row.
 */
package app.station;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.RouteViewModel;

import java.util.ArrayList;

/** Rows of departure texts, one TextView each; the station card keeps the list hidden and empty. */
public final class DeparturesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public and mutable; the RecyclerView shows changes only after the adapter is notified of
     * them.
     */
    public final ArrayList<String> departures = new ArrayList<>();
    private final Context context;

    public DeparturesAdapter(Context context, RouteViewModel routeViewModel, Activity activity) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass; each row is a bare TextView
        // built from the context, with no inflated layout.
        return new RecyclerView.ViewHolder(new TextView(context)) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(departures.get(position));
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return departures.size();
    }
}
