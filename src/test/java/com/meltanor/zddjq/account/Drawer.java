package com.meltanor.zddjq.account;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.meltanor.zddjq.R;
import host.Phone;

/** The user opens the main screen's drawer ("我的") and taps one of its rows by its text. */
final class Drawer {
    private Drawer() {
    }

    static void tap(Phone phone, String item) {
        phone.tap("open_navigation");
        RecyclerView rows = phone.top().findViewById(R.id.left_drawer);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (item.equals(((TextView) row.findViewById(R.id.tv)).getText().toString())) row.performClick();
        }
        phone.settle();
    }
}
