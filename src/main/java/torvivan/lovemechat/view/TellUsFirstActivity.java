/*
 * Runs the first profile step, where the user picks a gender and an age, both stored in the shared
 * AppClass.userSession. Gender is written as soon as a layout is tapped. Age is taken from the
 * seek bar only when Next is pressed, which then opens TellUsSecondActivity with a slide
 * animation. Back reverses that animation.
 */
package torvivan.lovemechat.view;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import torvivan.lovemechat.AppClass;
import torvivan.lovemechat.R;
import torvivan.lovemechat.databinding.ActivityTellUsFirstBinding;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class TellUsFirstActivity extends AppCompatActivity {
    /**
     * Gives access to the age seek bar, its label and the two gender check marks.
     */
    ActivityTellUsFirstBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tell_us_first);
        ButterKnife.bind(this);
        setupSeekBar();
    }

    private void setupSeekBar() {
        // The listener is attached before setProgress(21), so the label already shows 21 when the
        // screen opens.
        binding.sbAge.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                binding.tvAge.setText(String.valueOf(value));
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) { }
        });
        binding.sbAge.setProgress(21);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The left-to-right slide reverses the right-to-left slide that Next plays.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    /**
     * The male and female taps each show one check mark and hide the other, so at most one appears
     * at a time.
     */
    @OnClick({R.id.lay_female, R.id.lay_male, R.id.lay_next, R.id.lay_back})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.lay_male:
                binding.ivCheckMale.setVisibility(View.VISIBLE);
                binding.ivCheckFemale.setVisibility(View.INVISIBLE);
                // 0 stands for male
                AppClass.userSession.setGender(0);
                break;
            case R.id.lay_female:
                binding.ivCheckFemale.setVisibility(View.VISIBLE);
                binding.ivCheckMale.setVisibility(View.INVISIBLE);
                // 1 stands for female
                AppClass.userSession.setGender(1);
                break;
            case R.id.lay_back:
                onBackPressed();
                break;
            case R.id.lay_next:
                // The age comes from the seek bar at the moment Next is pressed; if it was never
                // moved, 21 is stored. This screen stays below the next one, so Back returns here.
                AppClass.userSession.setAge(binding.sbAge.getProgress());
                Intent intent = new Intent(TellUsFirstActivity.this, TellUsSecondActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                break;
        }
    }

}
