/*
 * Shows one or two charts of the current assemblage and keeps them in step with a shared Model
 * that it observes. onCreate makes one renderer per chart kind and gives each this fragment as its
 * RendererProperty, so renderers call isVisibleGear to learn which gear lines to draw from the
 * three gear check boxes. onAttach gets the Model from the host activity, and onCreateView builds
 * either the single or the double layout and wires the radio group, check boxes, chart tap and
 * change button. Selecting a chart recalculates spreadsheets through the Model, gives the matching
 * sheet to the renderer, redraws, and notifies the Model of the chosen kind.
 */
package jp.telronor.lopnur.gearratiocalclite;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import jp.telronor.lopnur.gearratiocalclite.chart.ChartView;
import jp.telronor.lopnur.gearratiocalclite.chart.GainChartRenderer;
import jp.telronor.lopnur.gearratiocalclite.chart.GearChartRenderer;
import jp.telronor.lopnur.gearratiocalclite.chart.KphChartRenderer;
import jp.telronor.lopnur.gearratiocalclite.chart.MphChartRenderer;
import jp.telronor.lopnur.gearratiocalclite.chart.MpsChartRenderer;
import jp.telronor.lopnur.gearratiocalclite.chart.Renderer;
import jp.telronor.lopnur.gearratiocalclite.chart.RendererProperty;
import jp.telronor.lopnur.gearratiocalclite.db.Assemblages;
import jp.telronor.lopnur.gearratiocalclite.db.Parts;
import jp.telronor.lopnur.gearratiocalclite.db.PartsDetails;
import jp.telronor.lopnur.gearratiocalclite.model.Model;
import jp.telronor.lopnur.gearratiocalclite.model.NotificationData;
import jp.telronor.lopnur.gearratiocalclite.model.Spreadsheets;

public class ChartFragment extends Fragment implements Observer, RendererProperty {
    /**
     * Bundle key under which both the fragment arguments and the saved state carry the
     * double-chart choice.
     */
    public static final String DOUBLE_CHART_FLAG = "jp.telronor.lopnur.gearratiocalclite.ChartFragment";
    private Model model;
    /**
     * Holds one renderer per chart kind, filled in onCreate; selectChart looks renderers up by the
     * tag on the checked radio button, so every tagged kind needs an entry here.
     */
    private Map<Model.ChartKind, Renderer> renderers = new HashMap<Model.ChartKind, Renderer>();
    private ViewGroup layout;
    /**
     * True when the double layout with a second chart is shown; taken from saved state if there is
     * any, otherwise from the arguments, and false when neither has it.
     */
    private boolean doubleChartFlag = false;
    /**
     * The gear check boxes of the current view, each tagged with its GearKind; read by
     * isVisibleGear and setVisibleGearCheckbox.
     */
    private List<CheckBox> listGearCheck = new ArrayList<CheckBox>();
    private TextView textViewChainwheel;
    private TextView textViewSprocket;
    private TextView textViewTire;
    private Animation gearSelectorFadeout;
    private ViewGroup gearSelectorLayout;
    /**
     * Starts the fade-out of the gear selector panel; it is posted with a delay and removed
     * through the handler, so at most one hide is pending at a time.
     */
    Runnable postGearPanelInvisibler = new Runnable() {
        @Override
        public void run() {
            gearSelectorLayout.startAnimation(gearSelectorFadeout);
        }
    };
    /**
     * A Handler made with no arguments binds to the looper of the thread that creates the
     * fragment, so the delayed hide runs on that thread and may touch views.
     */
    private final Handler handler = new Handler();
    private ViewGroup chartBaseLayout;
    private ViewGroup chartBodyLayout;
    private RadioGroup groupChart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources res = getActivity().getResources();

        // renderer 生成
        renderers.put(Model.ChartKind.KmPerHour, new KphChartRenderer(res));
        renderers.put(Model.ChartKind.MilePerHour, new MphChartRenderer(res));
        renderers.put(Model.ChartKind.MeterPerSecond, new MpsChartRenderer(res));
        renderers.put(Model.ChartKind.GearRatio, new GearChartRenderer(res));
        renderers.put(Model.ChartKind.GainRatio, new GainChartRenderer(res));
        // Each renderer gets this fragment as its RendererProperty, which is how it reads the gear
        // check boxes while drawing.
        for (Map.Entry<Model.ChartKind, Renderer> e : renderers.entrySet()) {
            e.getValue().setProperty(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host activity implements Initializer;
        // initialize is called before getModel is read.
        Initializer initializer = (Initializer) activity;
        initializer.initialize(this);
        this.model = initializer.getModel();
        // The observer is registered here and removed in onDetach, so update calls arrive only
        // while the fragment is attached.
        model.addObserver(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (null != model) {
            model.deleteObserver(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreateView rebuilds the same single or double layout after the fragment
        // is recreated.
        outState.putBoolean(DOUBLE_CHART_FLAG, isDoubleChartFlag());
    }

    public boolean isDoubleChartFlag() {
        return doubleChartFlag;
    }

    /**
     * chartViewSecond exists only in the double layout and stays null otherwise, so every piece of
     * code that draws it checks for null first.
     */
    private ChartView chartView = null;
    private ChartView chartViewSecond = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        if (null != savedInstanceState) {
            doubleChartFlag = savedInstanceState.getBoolean(DOUBLE_CHART_FLAG, false);
        }
        else {
            final Bundle args = getArguments();
            doubleChartFlag = (null != args) ? args.getBoolean(DOUBLE_CHART_FLAG) : false;
        }
        layout = isDoubleChartFlag()
                ? (ViewGroup) inflater.inflate(R.layout.double_chart_layout, null)
                : (ViewGroup) inflater.inflate(R.layout.chart_layout, null);

        chartBodyLayout = (ViewGroup) layout.findViewById(R.id.chart_body);
        chartBaseLayout = (ViewGroup) layout.findViewById(R.id.chart_base);
        groupChart = (RadioGroup) layout.findViewById(R.id.groupChart);
        // Each radio button carries its ChartKind as a tag; selectChart reads the tag back from
        // the checked id, so every button in the group needs one.
        layout.findViewById(R.id.rbKmh).setTag(Model.ChartKind.KmPerHour);
        layout.findViewById(R.id.rbMph).setTag(Model.ChartKind.MilePerHour);
        layout.findViewById(R.id.rbMps).setTag(Model.ChartKind.MeterPerSecond);
        layout.findViewById(R.id.rbGearRatio).setTag(Model.ChartKind.GearRatio);
        layout.findViewById(R.id.rbGainRatio).setTag(Model.ChartKind.GainRatio);

        gearSelectorLayout = (ViewGroup) layout.findViewById(R.id.gearSelectorPanel);
        // On phones the panel starts hidden and appears only when the chart is tapped; on tablets
        // it stays visible.
        if( !Utilities.isTablet(getActivity()) ) {
        	gearSelectorLayout.setVisibility(View.INVISIBLE);
        }
        textViewChainwheel = (TextView) layout.findViewById(R.id.textViewChainwheel);
        textViewSprocket = (TextView) layout.findViewById(R.id.textViewSprocket);
        textViewTire = (TextView) layout.findViewById(R.id.textViewTire);
        // A recreated view brings new boxes, so the ones of an earlier view are dropped.
        listGearCheck.clear();
        // The three boxes are tagged through ID_TO_GEARKIND and share one listener that redraws
        // the charts.
        for (int id : new int[] {
                R.id.checkBoxInner, R.id.checkBoxCenter, R.id.checkBoxOuter
        }) {
            CheckBox checkbox = (CheckBox) layout.findViewById(id);
            checkbox.setOnCheckedChangeListener(gearSelectListener);
            checkbox.setTag(ID_TO_GEARKIND.get(id));
            listGearCheck.add(checkbox);
        }
        groupChart.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectChart(checkedId);
            }
        });

        this.chartView = (ChartView) chartBaseLayout.findViewById(R.id.chart_view);
        this.chartViewSecond = isDoubleChartFlag()
                ? (ChartView) chartBaseLayout.findViewById(R.id.chart_view2)
                : null;

        // ギアセレクタパネルの フレード アウトをリスナー登録する
       gearSelectorFadeout = AnimationUtils.loadAnimation(getActivity(), R.anim.gear_selector_feadout);
       // When the fade-out ends, the panel is set to INVISIBLE; the animation on its own does not
       // change the view's visibility, so without this the panel would show again after fading.
       gearSelectorFadeout.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// nop
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				// nop
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				gearSelectorLayout.setVisibility(View.INVISIBLE);
			}
		});
       if( !Utilities.isTablet(getActivity()) ) {
    	   // スマートフォンの時だけ、チャートの表示エリアのタッチイベントを作成
           this.chartView.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap shows the panel and restarts the countdown that hides it.
					gearSelectorLayout.setVisibility(View.VISIBLE);
					postGearPanelInvisibleLater();
				}
			});
       }

       final Button btnChangeChart = (Button) layout.findViewById(R.id.btnChangeChart);
       // The change button is looked up and may be absent, hence the check; a press notifies the
       // Model with ChangeSigleChart from the double layout or ChangeDoubleChart from the single
       // one.
       if( null != btnChangeChart ) {
	       btnChangeChart.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					model.notify(isDoubleChartFlag()?
							NotificationData.Kind.ChangeSigleChart:
							NotificationData.Kind.ChangeDoubleChart, null);
				}
			});
       }

       // Fills the spec text from the current assemblage before the first render; model must
       // already have been set by onAttach.
       updateSpecView(model.getCurrentAssemblage());
        render();
        return layout;
    }
    
    /**
     * Each call restarts the countdown, so on phones the panel hides one
     * delayInvisibleGearPanelTime delay after the last tap or check change.
     */
    private void postGearPanelInvisibleLater() {
    	if( !Utilities.isTablet(getActivity()) ) {
	    	// 前のを削除してから
	    	cancelGearPanelInvisible();
	    	// 遅延させて登録
	    	handler.postDelayed(
	    			postGearPanelInvisibler, 
	    			getActivity().getResources().getInteger(R.integer.delayInvisibleGearPanelTime));
    	}
    }

    private void cancelGearPanelInvisible() {
    	handler.removeCallbacks(postGearPanelInvisibler);
    }

    /**
     * Renderers read the boxes through isVisibleGear while drawing, so invalidating both charts is
     * enough to show or hide a gear's line.
     */
    private CompoundButton.OnCheckedChangeListener gearSelectListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (ChartFragment.this.chartView != null) {
                ChartFragment.this.chartView.invalidate();
            }
            if (ChartFragment.this.chartViewSecond != null) {
                ChartFragment.this.chartViewSecond.invalidate();
            }
            // ギアパネルを隠すタイマーを再設定する
			postGearPanelInvisibleLater();
        }
    };

    /**
     * Recalculates the spreadsheets from the current assemblage on every call instead of caching
     * them. The first chart shows the kind tagged on the given button id, looked up under
     * chartBodyLayout, so the radio buttons must sit inside it. The second chart, when present,
     * always shows the gear-ratio sheet.
     */
    private void selectChart(int id) {
        Assemblages assemblages = model.getCurrentAssemblage();
        Spreadsheets spreadsheets = model.calculate(assemblages);

        Model.ChartKind selectedKind = (Model.ChartKind) chartBodyLayout.findViewById(id).getTag();
        Renderer renderer = renderers.get(selectedKind);
        renderer.setSpreadsheet(spreadsheets.getSheet(selectedKind));
        this.chartView.setRenderer(renderer);
        this.chartView.invalidate();

        if (null != this.chartViewSecond) {
            Renderer renderer2 = renderers.get(Model.ChartKind.GearRatio);
            renderer2.setSpreadsheet(spreadsheets.getSheet(Model.ChartKind.GearRatio));
            this.chartViewSecond.setRenderer(renderer2);
            this.chartViewSecond.invalidate();
        }
        // Observers such as the collection list use this to switch their thumbnail kind; this
        // fragment's own update ignores this kind.
        model.notify(NotificationData.Kind.SelectedChartKind, selectedKind);
    }

    /**
     * Redraws for the checked radio button; it does nothing before the view exists or when no
     * button is checked, which gives id -1.
     */
    public void render() {
        if (null != groupChart) {
            int id = groupChart.getCheckedRadioButtonId();
            if (-1 != id) {
                selectChart(id);
            }
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Checking km/h fires the radio group listener, and with it selectChart, only if that
        // button was not already checked.
        groupChart.check(R.id.rbKmh);
        render();
        selectChart(R.id.rbKmh);
    }

    /**
     * Formats each detail's param with no decimals and joins them with single spaces, then drops
     * the trailing space; for example params 50.0 and 34.0 give "50 34", and no details give an
     * empty string.
     */
    private static String joinParams(Parts parts) {
        StringBuffer sb = new StringBuffer();
        for (PartsDetails e : parts.getDetails()) {
            sb.append(String.format("%.0f", e.getParam())).append(" ");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    @Override
    public void update(Observable observable, Object data) {
        // The cast assumes every notification from the Model carries a NotificationData; only
        // UpdateCurrent is handled.
        NotificationData notificationData = (NotificationData) data;
        if (NotificationData.Kind.UpdateCurrent == notificationData.getKind()) {
            Assemblages assemblage = (Assemblages) notificationData.getData();
            setVisibleGearCheckbox(assemblage);

            updateSpecView(assemblage);

            render();
        }
    }

    /**
     * Only the inner gear box changes: it is enabled when the assemblage has an inner gear and
     * disabled otherwise, while the centre and outer boxes keep their state. The tag is compared
     * by identity, which holds for enum constants.
     */
    private void setVisibleGearCheckbox(Assemblages assemblage) {
        for (CheckBox c : this.listGearCheck) {
            if (c.getTag() == Model.GearKind.Inner) {
                c.setEnabled(assemblage.hasInner());
            }
        }
    }

    private void updateSpecView(Assemblages assemblage) {
        // textViewChainwheel is null until onCreateView has run, so an update that arrives before
        // the view exists is skipped.
        if (null != textViewChainwheel) {
            this.textViewChainwheel.setText(joinParams(assemblage.getChainwheel()));
            this.textViewSprocket.setText(joinParams(assemblage.getSprocket()));
            this.textViewTire.setText(joinParams(assemblage.getTire()));
            setVisibleGearCheckbox(assemblage);
        }
    }


    /**
     * Static map from check box id to GearKind, used to tag the boxes; it is built by an instance
     * initializer of an anonymous HashMap subclass.
     */
    private static Map<Integer, Model.GearKind> ID_TO_GEARKIND = new HashMap<Integer, Model.GearKind>() {
        {
            put(R.id.checkBoxInner, Model.GearKind.Inner);
            put(R.id.checkBoxCenter, Model.GearKind.Center);
            put(R.id.checkBoxOuter, Model.GearKind.Outer);
        }
    };

    /**
     * Called by renderers through RendererProperty. It returns the checked state of the box tagged
     * with gearKind, or true when no box matches, so every gear is drawn before the boxes exist.
     */
    @Override
    public boolean isVisibleGear(Model.GearKind gearKind) {
        for (CheckBox c : listGearCheck) {
            if (gearKind == c.getTag()) {
                return c.isChecked();
            }
        }
        return true;
    }
}
