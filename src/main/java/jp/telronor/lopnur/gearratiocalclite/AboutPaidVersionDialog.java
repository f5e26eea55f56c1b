/*
 * Builds the dialog that advertises the paid edition: it inflates the about_paid_version layout,
 * wires its button to open the URI from the paid_ver_uri string resource with an ACTION_VIEW
 * intent, and wraps the view in an AlertDialog titled with the menu_about_paid_ver string.
 */
package jp.telronor.lopnur.gearratiocalclite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;

public class AboutPaidVersionDialog extends SherlockDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null root, so any layout parameters declared on the layout's root
        // element are ignored.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.about_paid_version, null, false);

        // Googleplayへのリンクを飛ばすボタンのイベントを作成
        Button btn = (Button) dialogView.findViewById(R.id.buttonGoToGooglePlay);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse(getString(R.string.paid_ver_uri));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    // URI文字列が不正、Google Play未インストールなど。
                    // 想定外だが、アプリ落とすほどの重大事ではないので、
                    // 以下、何もしない
                }
            }
        });
        // The content text is set to white only on platforms older than Honeycomb (API 11); newer
        // platforms keep the colour given in the layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ((TextView) dialogView.findViewById(R.id.textViewPaidVerContent)).setTextColor(Color.WHITE);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.menu_about_paid_ver);
        builder.setView(dialogView);
        return builder.create();
    }
}
