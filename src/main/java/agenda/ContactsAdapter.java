/*
 * Shows a list of contact people in a RecyclerView, one row per Resource, filling name, mail and
 * mobile from the resource's attributes and the role from a map keyed by resource id. Tapping the
 * mail or phone row first tells the ContactActionListener and then hands the address or number to
 * IntentHelper. The list, the roles map and the listener are kept as given, so the list's size and
 * order at bind time decide what each row shows.
 */
package agenda;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mbusa.memedia.android.R;

import app.dialer.IntentHelper;
import app.network.model.Attribute;
import app.network.model.Resource;

import java.util.List;
import java.util.Map;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {

    private final Context context;
    /**
     * Read by position in onBindViewHolder and sized by getItemCount; the adapter holds the
     * caller's list reference, so the caller must notify the adapter after changing it.
     */
    private final List<Resource> contacts;
    /**
     * Maps a contact id to its role text; may be null, in which case every row shows an empty
     * role.
     */
    private final Map<String, String> roles;
    private final ContactActionListener listener;

    public ContactsAdapter(Context context, List<Resource> contacts, Map<String, String> roles, ContactActionListener listener) {
        this.context = context;
        this.contacts = contacts;
        this.roles = roles;
        this.listener = listener;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_contact_person, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // The position comes from RecyclerView and must stay below contacts.size().
        final Resource contact = contacts.get(position);
        final Attribute attribute = contact.getAttributes();
        // Contacts without attributes or an id show empty texts and no click handlers.
        if (attribute != null && contact.getId() != null) {
            holder.nameText.setText(attribute.getCompleteName());
            // When there is no role, roleText is cleared.
            if (roles != null && roles.get(contact.getId()) != null) {
                holder.roleText.setText(String.valueOf(roles.get(contact.getId())));
            } else {
                holder.roleText.setText("");
            }
            holder.emailText.setText(attribute.getMail());
            holder.telephoneText.setText(attribute.getMobile());
            // The handlers capture this row's attribute, so they are replaced on every bind; the
            // else branch clears them because a recycled holder would otherwise keep the previous
            // contact's handlers.
            holder.emailRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is told before the intent starts; it must be non-null by the
                    // time a row is tapped, or the click throws.
                    listener.onContactAction();
                    IntentHelper.sendEmail(context, attribute.getMail());
                }
            });
            holder.telephoneRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onContactAction();
                    IntentHelper.dialPhone(context, attribute.getMobile());
                }
            });
        } else {
            holder.nameText.setText("");
            holder.roleText.setText("");
            holder.emailText.setText("");
            holder.telephoneText.setText("");
            holder.emailRow.setOnClickListener(null);
            holder.telephoneRow.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public interface ContactActionListener {

        void onContactAction();
    }

    /**
     * Caches the six views of one inflated item_contact_person layout, looked up once, so binding
     * does not repeat findViewById.
     */
    static class ContactViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameText;
        private final TextView roleText;
        private final TextView emailText;
        private final TextView telephoneText;

        private final RelativeLayout emailRow;
        private final RelativeLayout telephoneRow;

        ContactViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_contact_person_name);
            roleText = view.findViewById(R.id.tv_contact_role);
            emailText = view.findViewById(R.id.tv_contact_email);
            telephoneText = view.findViewById(R.id.tv_contact_telephone);
            emailRow = view.findViewById(R.id.rl_contact_email);
            telephoneRow = view.findViewById(R.id.rl_contact_telephone);
        }
    }
}
