package chess.vendo.view.pedido.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestion adapter that keeps an unfiltered copy of its strings and shows at most ten matches
 * for the words typed.
 */
public class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

    private List<String> fullList; // Holds full data-set.
    // Provides a filter to enable restriction of data presented.
    // Compares data in the full array with the sub-string obtained from the edit control.
    private ArrayFilter mFilter;
    private List<String> mOriginalValues; // Holds the unfiltered data.

    // Constructor
    public AutoCompleteAdapter(Context ctx, int viewId, int textViewResourceId, List<String> arrayList) {
        super(ctx, viewId, textViewResourceId, arrayList);
        // The list passed in must be an ArrayList, or this cast throws ClassCastException.
        fullList = (ArrayList<String>) arrayList;
        // Copied so that later filter results, which replace fullList, never shrink the set being
        // searched.
        mOriginalValues = new ArrayList<String>(fullList);
    }

    // State whether we have filtered data-set, or full data-set.
    public int getCount() {
        // After a filter pass this is the size of the last published result, capped at ten.
        return fullList.size();
    }

    // Obtain data element at presented list position.
    public String getItem(int position) {
        return fullList.get(position);
    }

    // Returns View for given row-index
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    // Return filter rules to employ in present adapter.
    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    //
    // Filter implementation to lookup & filter adapter & view content to those matching user entry.
    //
    private class ArrayFilter extends Filter {

        private final Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // Lazily store original adapter list the first time
            // performFiltering is called.
            if (mOriginalValues == null) {
                synchronized (lock) {
                    // Note, this explicitly does not allow
                    // modification to handed reference
                    mOriginalValues = new ArrayList<String>(fullList);
                }
            }

            // An empty prefix brings back a copy of every original string.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    // Note, this explicitly does not allow modification to handed reference
                    ArrayList<String> list = new ArrayList<String>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                String query = prefix.toString().toLowerCase();
                // Each whitespace-separated word must appear somewhere in the item, in any order
                // and ignoring case. For example, "coca light" matches "Light Coca 500". When the
                // split yields no words, nothing matches.
                String[] palabras = query.split("\\s+");

                List<String> values = mOriginalValues;
                final int count = values.size();

                final List<String> newValues = new ArrayList<String>(count);

                if (newValues.size() == 0 && palabras.length > 0) {
                    for (int i = 0; i < count; i++) {
                        final String value = values.get(i);
                        switch (palabras.length) {
                            case 4:
                                if (value.toLowerCase().contains(palabras[0].toString()) && value.toLowerCase().contains(palabras[1].toString()) &&
                                        value.toLowerCase().contains(palabras[2].toString()) && value.toLowerCase().contains(palabras[3].toString())) {
                                    newValues.add(value);
                                }
                                break;
                            case 3:
                                if (value.toLowerCase().contains(palabras[0].toString()) && value.toLowerCase().contains(palabras[1].toString()) &&
                                        value.toLowerCase().contains(palabras[2].toString())) {
                                    newValues.add(value);
                                }
                                break;
                            case 2:
                                if (value.toLowerCase().contains(palabras[0].toString()) && value.toLowerCase().contains(palabras[1].toString())) {
                                    newValues.add(value);
                                }
                                break;
                            // With one word, that word must appear; with more than four, the whole
                            // query must appear as a single substring.
                            case 1:
                                if (value.toLowerCase().contains(palabras[0])) {
                                    newValues.add(value);
                                }
                                break;
                            default:
                                if (value.toLowerCase().contains(query)) {
                                    newValues.add(value);
                                }
                        }
                    }
                }

                // Assign the data to the FilterResults
                results.values = newValues.size() > 10 ? newValues.subList(0, 10) : newValues;
                // Keeps the first ten matches in original order. For example, 25 matches give a
                // count of 10.
                results.count = newValues.size() > 10 ? newValues.subList(0, 10).size() : newValues.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            if (results.values != null) {
                // Null values publish an empty list, so getCount never sees null.
                fullList = (List<String>) results.values;
            } else {
                fullList = new ArrayList<String>();
            }
            // Zero matches invalidate the data set instead of only redrawing it.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
