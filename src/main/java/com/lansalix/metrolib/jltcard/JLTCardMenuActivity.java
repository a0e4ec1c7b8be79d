package com.lansalix.metrolib.jltcard;

import android.os.Bundle;
import android.widget.TextView;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.common.BaseActivity;

/**
 * The JLT (Jilin transit) card menu entered from the home page and the More menu: asks for the card to be
 * held to the phone. Reading the card (nfc/JLTCmdConfig) is not joined here.
 */
public class JLTCardMenuActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen has no layout file: just a title and one hint text built in code.
        setTitle(R.string.jlt_card_title);
        TextView hint = new TextView(this);
        hint.setText(R.string.jlt_card_hint);
        setContentView(hint);
    }
}
