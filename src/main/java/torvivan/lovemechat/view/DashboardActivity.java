package torvivan.lovemechat.view;

import android.support.v7.app.AppCompatActivity;

public class DashboardActivity extends AppCompatActivity {
}
