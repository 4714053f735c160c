/*
 * Shows the signed-in user's profile and saves edits to it. onCreate binds the views and the save
 * button, then asks UserService for the profile. A success with attributes fills the fields, and a
 * failure shows a toast. saveProfile packs the four editable fields into a JSON object and sends
 * it. On success it stores the returned resource as the application's profile and closes the
 * screen; any failure shows the same toast and keeps the screen open.
 */
package com.talvazo.mercedesmemedia.activities;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.mbusa.memedia.android.R;
import com.talvazo.mercedesmemedia.MeMediaApplication;

import org.json.JSONException;
import org.json.JSONObject;

import app.database.UserService;
import app.network.model.Attribute;
import app.network.model.Resource;

/**
 * The profile's "change data" screen: loads the user's profile from the user API, shows the email
 * and the editable name, company and phone, and saves them back with UserService.updateUserInfo.
 */
public class EditProfileActivity extends BaseActivity {

    private TextView emailText;
    private EditText firstnameInput;
    private EditText lastnameInput;
    private EditText companyInput;
    private EditText phoneInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        resetTitle();

        emailText = findViewById(R.id.tv_edit_profile_email);
        firstnameInput = findViewById(R.id.input_edit_profile_firstname);
        lastnameInput = findViewById(R.id.input_edit_profile_lastname);
        companyInput = findViewById(R.id.input_edit_profile_company);
        phoneInput = findViewById(R.id.input_edit_profile_phone);
        // Save works before the profile has loaded, and then sends whatever the fields hold,
        // possibly empty text.
        findViewById(R.id.button_edit_profile_save).setOnClickListener(view -> saveProfile());

        UserService.getInstance().fetchUserInfo(this, new UserService.UserListener() {
            @Override
            public void onSuccess(Resource resource) {
                // A null resource or missing attributes leaves the fields unchanged, with no
                // message.
                if (resource != null && resource.getAttributes() != null) {
                    showProfile(resource.getAttributes());
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                showError();
            }
        });
    }

    private void showProfile(Attribute attributes) {
        // The email is only displayed; saveProfile never sends it back.
        emailText.setText(attributes.getCiamEmail());
        firstnameInput.setText(attributes.getFirstname());
        lastnameInput.setText(attributes.getLastname());
        companyInput.setText(attributes.getCompany());
        phoneInput.setText(attributes.getPhone());
    }

    private void saveProfile() {
        // Values are sent exactly as typed, empty strings included, with no trimming or
        // validation.
        JSONObject attributes = new JSONObject();
        try {
            attributes.put("firstname", firstnameInput.getText().toString());
            attributes.put("lastname", lastnameInput.getText().toString());
            attributes.put("company", companyInput.getText().toString());
            attributes.put("phone", phoneInput.getText().toString());
        } catch (JSONException e) {
            showError();
            return;
        }
        UserService.getInstance().updateUserInfo(attributes, new UserService.UserInfoListener() {
            @Override
            public void onSuccess(Resource resource) {
                ((MeMediaApplication) getApplicationContext()).setUserProfile(resource);
                finishWithTransition();
            }

            @Override
            public void onError(VolleyError volleyError) {
                // On failure the screen stays open with the typed values, so the user can try
                // again.
                showError();
            }
        });
    }

    /**
     * Load, build and save failures all share this one long toast text.
     */
    private void showError() {
        Toast.makeText(this, R.string.feed_error_text, Toast.LENGTH_LONG).show();
    }
}
