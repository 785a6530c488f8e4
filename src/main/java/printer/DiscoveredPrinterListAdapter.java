/*
 * List adapter holding the printers found by discovery in arrival order and drawing each as a
 * two-line system row. New printers arrive through addPrinter, which refreshes the list at once;
 * getPrinter and getItem return the same element by position.
 */
package printer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zebra.sdk.printer.discovery.DiscoveredPrinter;

import java.util.ArrayList;
import java.util.List;

/**
 * Printers found by the search: each row shows the name and the address.
 */
public class DiscoveredPrinterListAdapter extends BaseAdapter {

    /**
     * No duplicate check, so a printer reported twice shows twice.
     */
    private final List<DiscoveredPrinter> printers = new ArrayList<DiscoveredPrinter>();
    private final LayoutInflater inflater;

    public DiscoveredPrinterListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void addPrinter(DiscoveredPrinter printer) {
        printers.add(printer);
        // Must run on the main thread, since it refreshes the attached list view.
        notifyDataSetChanged();
    }

    public void clearPrinters() {
        // Clears without notifying the view, so old rows stay visible until notifyDataSetChanged
        // or addPrinter runs.
        printers.clear();
    }

    public DiscoveredPrinter getPrinter(int position) {
        return printers.get(position);
    }

    @Override
    public int getCount() {
        return printers.size();
    }

    @Override
    public Object getItem(int position) {
        return printers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list is cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Recycled rows are reused; only a missing row is inflated.
        if (rowView == null) {
            rowView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        DiscoveredPrinter printer = printers.get(position);
        // The name comes from the discovery key FRIENDLY_NAME; when it is absent both lines show
        // the address.
        String nombre = printer.getDiscoveryDataMap().get("FRIENDLY_NAME");
        ((TextView) rowView.findViewById(android.R.id.text1)).setText(nombre != null ? nombre : printer.address);
        ((TextView) rowView.findViewById(android.R.id.text2)).setText(printer.address);
        return rowView;
    }
}
