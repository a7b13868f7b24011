/*
 * Drives the bottom-sheet card for a selected station: its name, an optional "nearest to" POI
 * line, an add-shortcut button, and a row of line cards grouped by transport mode.
 * showSelectedStation reads the from/to selection in the activity-scoped RouteViewModel and stores
 * the chosen station and POI in the fragment-scoped StationViewModel. It then rebuilds the line
 * row. If network data has not loaded yet, it observes that data and returns. The height methods
 * chain showStationPanel → updatePanelHeight → updatePeekHeight, and reportPeekHeight also calls
 * updatePeekHeight. They measure laid-out views and publish a peek height and sheet offset through
 * AppViewModel LiveData. Views report zero height before layout, so those methods skip their
 * writes until the title has been measured.
 */
package app.station;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ActiveScreenChecker;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.flexbox.FlexboxLayout;
import com.google.firebase.perf.metrics.Trace;
import analytics.Analytics;
import com.mapway.isubway.app.AppController;
import com.mapway.isubway.view.LineView;
import com.mapway.view.BottomSheetBehaviour;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Timer;

import app.grouping.LineGrouper;

import app.di.ServiceLocator;

import app.data.NetworkData;
import app.data.Service;
import app.data.StationInfo;

import app.transit.ClusterGroup;
import app.transit.ClusterPair;
import app.transit.Poi;
import app.transit.ServiceGroup;

import app.viewmodel.AppViewModel;
import app.viewmodel.RouteViewModel;

import app.shortcut.ShortcutRepository;

import app.ui.DisplayUtils;
import app.listener.LayoutChangeListener;

import app.perf.TraceFactory;

import app.log.Logger;

import uk.co.mxdata.delhimetro.R;

public class StationFragment extends Fragment {
    public static final int DEFAULT_MODE = 0;

    public TextView stationNameText;
    public LinearLayout linePanel;
    public LinearLayout stationPanel;
    public Button addShortcutButton;

    public TextView nearestToText;
    public LinearLayout nearestPoiLayout;
    public RelativeLayout peekPanel;

    public RelativeLayout infoContent;
    public TextView departuresHint;
    public RelativeLayout refreshButton;
    public ImageView refreshButtonImage;
    public TextView refreshButtonHint;
    public ShimmerFrameLayout departureShimmer;
    public View routeSchematicFade;
    public RecyclerView departuresRecycler;
    /**
     * Fed from the shared RouteViewModel and the activity passed in at creation; the departures
     * list shows its rows.
     */
    public DeparturesAdapter departuresAdapter;

    public RelativeLayout tryAgainButton;
    public ImageView tryAgainImage;

    /**
     * java.util.Timer owns a background thread; onDestroy cancels it, and because the field is
     * final a cancelled timer cannot be replaced on this instance.
     */
    public final Timer refreshTimer = new Timer();

    /**
     * The three view models below are scoped to the activity, so their state is shared with other
     * screens hosted there.
     */
    public AppViewModel appViewModel;
    public RouteViewModel journeyViewModel;
    public ShortcutRepository shortcutViewModel;

    public int peekCount = 5;

    /**
     * Scoped to this fragment rather than the activity, so the selection lives as long as this
     * fragment's ViewModelStore.
     */
    public StationViewModel stationViewModel;
    public StationLinesBuilder lineBuilder;

    /**
     * Spins the view one full turn per second about its centre, repeating until cleared. The pivot
     * is taken from the current width and height, so a view that has not been laid out yet (size
     * 0) would spin around its top-left corner instead.
     */
    public static void startSpinAnimation(ImageView imageView) {
        RotateAnimation rotate = new RotateAnimation(0, 360, imageView.getWidth() / 2, imageView.getHeight() / 2);

        // Use LinearInterpolator for constant speed
        LinearInterpolator interpolator = new LinearInterpolator();
        rotate.setInterpolator(interpolator);

        // Set the animation duration and repeat count
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);

        // Apply the animation to the ImageView
        imageView.startAnimation(rotate);
    }

    /**
     * Sums the title, departures hint and station panel heights, then adds the vertical margin,
     * 4dp and 8dp, plus the POI row when a POI is set. The total becomes the peek panel's height
     * and is also published as a fraction of the map height. For example, 300 px over a 1500 px
     * map gives an offset of 0.2. Returns early once the fragment is detached, because
     * getResources needs a context.
     */
    public final void updatePeekHeight() {
        if(getContext() == null) {
            return;
        }
        int height = (stationNameText.getHeight());
        height += departuresHint.getHeight();
        height += stationPanel.getHeight();
        float total = height + getResources().getDimensionPixelSize(R.dimen.vertical_margin);
        total += DisplayUtils.dp(4);
        // The float total is truncated to whole pixels here, after the dp additions.
        height = (int) (total + DisplayUtils.dp(8));
        if(this.stationViewModel.nearestPoi != null) {
            height += nearestPoiLayout.getHeight();
        }
        // The map height LiveData must already hold a value, because it is unboxed to int here.
        int mapHeight = this.appViewModel.getMapHeight().getValue();
        // Before layout the title reports 0 height, so nothing is written until a real measurement
        // exists; this also avoids dividing by a zero map height.
        if(mapHeight > 0 && height > 0 && stationNameText.getHeight() > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)peekPanel.getLayoutParams();
            layoutParams.height = height;
            peekPanel.setLayoutParams(layoutParams);

            float offset = ((float)height / mapHeight);
            if(offset > 0 && this.appViewModel.getSheetState().getValue() != 6) {
                this.appViewModel.getSheetOffset().setValue(offset);
            }
        }
    }

    /**
     * Builds the station panel height from 24dp of spacing, the shortcut button and the line
     * panel, then reapplies the peek height, since the station panel is one of its terms. A button
     * with no height yet (for instance while GONE) counts as 48dp. So an unmeasured button and a
     * 120 px line panel give dp(24) + dp(48) + 120.
     */
    public final void updatePanelHeight() {
        int height = 0;

        height += DisplayUtils.dp(24);
        if(addShortcutButton.getHeight() == 0) {
            height += DisplayUtils.dp(48);
        } else {
            height += addShortcutButton.getHeight();
        }

        height += linePanel.getHeight();

        // Like updatePeekHeight, this waits for the title to be measured before changing layout
        // params.
        if(height > 0 && stationNameText.getHeight() > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)stationPanel.getLayoutParams();
            layoutParams.height = height;
            stationPanel.setLayoutParams(layoutParams);
            updatePeekHeight();
        }
    }

    /**
     * Follows the sheet as it moves. Between offset 0 and 1 the title scales linearly from 0.8 to
     * 1.0; offset 0.5 gives 0.9. The content block slides up by the departures hint height times
     * the offset. Offsets outside that range leave the views as they are.
     */
    public final void onSheetSlide(float offset) {
        StationInfo stationInfo = this.stationViewModel.selectedStation;
        if (stationInfo == null) {
            return;
        }

        if(offset >= 0.0f && offset <= 1.0f) {
            float scaleFactor = 0.2f * offset + 0.8f;
            stationNameText.setScaleX(scaleFactor);
            stationNameText.setScaleY(scaleFactor);
            // The pivot sits on the start edge: x 0 in left-to-right layouts, the full width in
            // RTL. This keeps the shrinking title anchored where the text begins.
            stationNameText.setPivotX(0);
            if(DisplayUtils.isRtl()) {
                stationNameText.setPivotX(stationNameText.getWidth());
            }

            // A negative top margin pulls the content up. With a 60 px hint and offset 0.5 the
            // margin is -30, and at offset 1 the hint is moved fully out of view.
            int h = departuresHint.getHeight();
            int yPos = (int)-(h * offset);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)infoContent.getLayoutParams();
            layoutParams.setMargins(0, yPos, 0, 0);
            infoContent.setLayoutParams(layoutParams);
        }

        // Unboxed from LiveData, so the sheet state must already have a value when a slide is
        // reported.
        int state = appViewModel.getSheetState().getValue();
        // While the sheet is dragged the panel is left as is.
        if(state != BottomSheetBehaviour.STATE_DRAGGING) {
            // Both branches end in showStationPanel, so once dragging stops the station panel is
            // shown for any offset.
            if(offset >= 0.75) {
                showStationPanel();
            } else {
                linePanel.setVisibility(View.VISIBLE);
                showStationPanel();
            }
        }
    }

    /**
     * Inflates the card, wires the view models and views, and starts observers on the view
     * lifecycle. It then fills in the current selection and attempts a first peek height report.
     */
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_station, container, false);
        Logger.d("h", "onCreateView");

        // getActivity() is passed as the owner, so these instances are the ones other fragments in
        // the same activity receive.
        this.appViewModel = new ViewModelProvider(getActivity()).get(AppViewModel.class);
        this.journeyViewModel = new ViewModelProvider(getActivity()).get(RouteViewModel.class);
        this.shortcutViewModel = new ViewModelProvider(getActivity()).get(ShortcutRepository.class);
        this.stationViewModel = new ViewModelProvider(this).get(StationViewModel.class);

        this.lineBuilder = new StationLinesBuilder();

        this.stationNameText = v.findViewById(R.id.selected_station_name);
        this.departureShimmer = v.findViewById(R.id.departure_shimmer_view_container);
        this.stationPanel = v.findViewById(R.id.station_panel_layout);
        this.departuresHint = v.findViewById(R.id.station_info_departures_hint);
        // Each click listener and event listener gets this fragment plus a distinct integer; the
        // same classes are reused for every view.
        departuresHint.setOnClickListener(new StationClickListener(this, 0));

        this.refreshButtonImage = v.findViewById(R.id.departure_refresh_button_image);
        this.refreshButtonHint = v.findViewById(R.id.departure_refresh_button_hint);
        this.refreshButton = v.findViewById(R.id.departure_refresh_button);
        // The refresh button starts hidden and is not made visible anywhere in this file.
        this.refreshButton.setVisibility(View.GONE);
        refreshButton.setOnClickListener(new StationClickListener(this, 1));

        // The sheet comes from the global controller held by ServiceLocator, and the controller
        // must be an AppController for this cast.
        BottomSheetBehaviour sheet = (BottomSheetBehaviour) ((AppController) ServiceLocator.appHolder.controller).bottomSheet;
        sheet.draggable = true;

        this.departuresAdapter = new DeparturesAdapter(getContext(), this.journeyViewModel, getActivity());
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        this.departuresRecycler = v.findViewById(R.id.departures_recycler_view);
        this.departuresRecycler.setLayoutManager(manager);
        this.departuresRecycler.setAdapter(this.departuresAdapter);
        this.departuresRecycler.setNestedScrollingEnabled(true);

        // The custom decoration is given this fragment along with the recycler's context and the
        // list orientation.
        DividerItemDecoration divider = new StationDividerDecoration(this, this.departuresRecycler.getContext(), manager.getOrientation());
        divider.setDrawable(getContext().getDrawable(R.drawable.hidden_divider));
        this.departuresRecycler.addItemDecoration(divider);

        this.routeSchematicFade = v.findViewById(R.id.route_schematic_fade);

        this.nearestPoiLayout = v.findViewById(R.id.nearest_poi_layout);
        TextView nearestStationIcon = v.findViewById(R.id.station_nearest_poi_image);

        this.nearestToText = v.findViewById(R.id.selected_station_nearest_to);
        this.linePanel = v.findViewById(R.id.station_line_panel);
        this.infoContent = v.findViewById(R.id.station_info_content);
        this.peekPanel = v.findViewById(R.id.station_peek_panel);

        // Observing with getViewLifecycleOwner ties the observer to the view, so LiveData drops it
        // when the view is destroyed rather than when the fragment is.
        appViewModel.getStationChanged().observe(getViewLifecycleOwner(), new StationEventListener(this, 0));

        // The whole departures section starts hidden; only the header area is visible on first
        // display.
        this.departureShimmer.setVisibility(View.GONE);
        this.departuresRecycler.setVisibility(View.GONE);
        this.routeSchematicFade.setVisibility(View.GONE);
        this.departuresHint.setVisibility(View.GONE);

        RelativeLayout errorLayout = v.findViewById(R.id.departure_error_layout);
        ImageView errorImage = v.findViewById(R.id.departure_error_image);
        TextView errorTitle = v.findViewById(R.id.departure_error_title);
        TextView errorMessage = v.findViewById(R.id.departure_error_message);

        this.tryAgainButton = v.findViewById(R.id.departures_try_again_button);
        TextView tryAgainHint = v.findViewById(R.id.departures_try_again_text);
        this.tryAgainImage = v.findViewById(R.id.departures_try_again_image);
        tryAgainButton.setOnClickListener(new StationClickListener(this, 2));

        // The shortcut map is observed so the card can react when shortcuts change; other methods
        // here read the same LiveData synchronously with getValue().
        shortcutViewModel.getShortcuts(getContext()).observe(getViewLifecycleOwner(), new StationEventListener(this, 1));

        this.addShortcutButton = v.findViewById(R.id.station_add_shorcut);
        addShortcutButton.setCompoundDrawablesWithIntrinsicBounds(getContext().getDrawable(R.drawable.icon_add_shortcut_tint), null, null, null);
        // The button stays hidden until showStationPanel decides whether the station or POI is
        // already a shortcut.
        addShortcutButton.setVisibility(View.GONE);
        addShortcutButton.setOnClickListener(new StationClickListener(this,3));

        // Called before the sheet-state observer is added and before layout, so height methods
        // inside it find zero heights and skip their writes.
        showSelectedStation();

        appViewModel.getSheetState().observe(getViewLifecycleOwner(), new StationEventListener(this, 2));

        // At this point views have not been measured, so this call normally publishes nothing; the
        // global layout listener on the root view is attached next.
        reportPeekHeight();
        ViewTreeObserver tree = v.getViewTreeObserver();
        tree.addOnGlobalLayoutListener(new LayoutChangeListener(this, v, 2));
        return v;
    }

    /**
     * Cancelling here is final: a cancelled Timer rejects new tasks, so the refresh timer cannot
     * run again for this fragment.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if(this.refreshTimer != null) {
            this.refreshTimer.cancel();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Logs the station card view event, but only while the station screen is active. The bundle
     * carries the station id when present. When a nearest POI exists it also carries whether that
     * POI's id is a shortcut, plus meta "POI". The shortcut LiveData must already hold a map,
     * because containsKey is called on its value directly.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if(appViewModel != null && this.appViewModel.getActiveScreen().getValue() != null) {
            String activeScreen = appViewModel.getActiveScreen().getValue();
            Logger.d("h", "onResume active[" + activeScreen + "]");
            if (ActiveScreenChecker.isActive(appViewModel, "station")) {
                reportPeekHeight();
                if (this.shortcutViewModel != null && this.stationViewModel != null) {
                    Bundle bundle = new Bundle();
                    if (this.stationViewModel.selectedStation != null) {
                        StationInfo selected = this.stationViewModel.selectedStation;
                        if (selected.stationId != null) {
                            bundle.putString("identifier", selected.stationId);
                        }
                    }
                    if (this.stationViewModel.nearestPoi != null && getContext() != null) {
                        ShortcutRepository vModel = this.shortcutViewModel;
                        String id = this.stationViewModel.nearestPoi.getIdValue();
                        HashMap shortcuts = vModel.getShortcuts(getContext()).getValue();
                        boolean isShortcut = shortcuts.containsKey(id);
                        bundle.putBoolean("is_shortcut", isShortcut);
                        bundle.putString("meta", "POI");
                    }
                    Analytics.logEvent("CardView_StationInfo", bundle);
                }
            }
        }
    }

    /**
     * Draws the shortcut badge on the title when the selected station's id is in the shortcut map.
     * The badge goes on the left in left-to-right layouts and on the right in RTL, with 8dp
     * padding. Otherwise drawables are cleared and the padding expression evaluates to 0. Any
     * missing context, repository or selection also clears the badge.
     */
    public final void updateShortcutIcon() {
        if(getContext() != null && this.shortcutViewModel != null && stationViewModel.selectedStation != null) {
            ShortcutRepository vModel = this.shortcutViewModel;
            String id = this.stationViewModel.selectedStation.stationId;
            HashMap shortcuts = vModel.getShortcuts(getContext()).getValue();
            boolean isShortcut = shortcuts.containsKey(id);
            if(isShortcut) {
                if(DisplayUtils.isRtl()) {
                    stationNameText.setCompoundDrawablesWithIntrinsicBounds(null,null, getContext().getDrawable(R.drawable.card_shortcut),null);
                } else {
                    stationNameText.setCompoundDrawablesWithIntrinsicBounds(getContext().getDrawable(R.drawable.card_shortcut),null, null,null);
                }
                stationNameText.setCompoundDrawablePadding((int)DisplayUtils.dp(8));
            } else {
                stationNameText.setCompoundDrawablesWithIntrinsicBounds(null,null, null,null);
                stationNameText.setCompoundDrawablePadding((int)(0 / (Resources.getSystem().getDisplayMetrics().densityDpi / 160f)));
            }
        } else  {
            stationNameText.setCompoundDrawablesWithIntrinsicBounds(null,null, null,null);
            stationNameText.setCompoundDrawablePadding((int)(0 / (Resources.getSystem().getDisplayMetrics().densityDpi / 160f)));
        }
        // The badge changes the title's size, and the height methods read that size, so a new
        // layout pass is requested.
        stationNameText.requestLayout();
    }

    /**
     * Held in a field so showSelectedStation can remove this exact instance; removeObserver
     * matches by identity, and a fresh listener would not detach the old one.
     */
    public final StationEventListener routeObserver = new StationEventListener(this, 3);

    /**
     * Resolves which station the card shows and rebuilds its content. Removing routeObserver first
     * means repeated calls never stack observers. When network data is still null, the method
     * subscribes and returns without touching the views.
     */
    public final void showSelectedStation() {
        if (getContext() == null) {
            return;
        }
        journeyViewModel.getNetworkData().removeObserver(routeObserver);
        if(journeyViewModel.getNetworkData().getValue() == null) {
            journeyViewModel.getNetworkData().observe(getViewLifecycleOwner(), routeObserver);
            return;
        }
        // Both ends of a route being set while the station screen is active means a route is on
        // screen, so the card is left alone.
        if(journeyViewModel.getFromStation() != null && journeyViewModel.getToStation() != null && ActiveScreenChecker.isActive(appViewModel, "station")) {
            Logger.d("h", "we're showing a route so no need to update");
            return;
        }

        // With neither end set there is nothing to show. The route is closed and the panel hidden
        // only if the station screen is active or no screen has been recorded yet.
        if((journeyViewModel.getFromStation() == null && journeyViewModel.getToStation() == null)) {
            Logger.w("h", "NO STATION INFO");
            if(ActiveScreenChecker.isActive(appViewModel, "station") || appViewModel.getActiveScreen().getValue() == null) {
                ((AppController) ServiceLocator.appHolder.controller).closeRoute();
                ((AppController) ServiceLocator.appHolder.controller).hidePanel();
            }
            return;
        }

        // Only the to-station set selects the "to" pair; otherwise the "from" pair is used, which
        // includes the case where both ends are set but the station screen is not active. Journey
        // data must hold a value here.
        ClusterPair pair;
        if (journeyViewModel.getFromStation() == null) {
            Logger.d("h", "is a to station");
            pair = journeyViewModel.getJourneyData().getValue().to;
        } else {
            Logger.d("h", "is a from station");
            pair = journeyViewModel.getJourneyData().getValue().from;
        }

        Logger.d("h", "selected " + pair);
        Logger.i("h", "selected " + pair);

        if (pair == null) {
            ((AppController) ServiceLocator.appHolder.controller).closeRoute();
            return;
        }

        // The station is looked up by the pair id and may come back null; the POI is still updated
        // below before that null check returns.
        this.stationViewModel.selectedStation = journeyViewModel.getNetworkData().getValue().getStationById(pair.id);
        // pendingData is created on demand and any value it holds is cleared, so a new selection
        // starts without stale pending data.
        if(this.stationViewModel.pendingData == null) {
            this.stationViewModel.pendingData = new MutableLiveData();
        }
        if(this.stationViewModel.pendingData.getValue() != null) {
            if(this.stationViewModel.pendingData == null) {
                this.stationViewModel.pendingData = new MutableLiveData();
            }
            this.stationViewModel.pendingData.setValue(null);
        }

        // The pair's extra field, when present, is the POI this station was chosen as nearest to;
        // it drives the "nearest to" line and the extra heights.
        if (pair.extra != null) {
            Poi poi = pair.extra;
            this.stationViewModel.nearestPoi = poi;
        } else {
            this.stationViewModel.nearestPoi = null;
        }

        if (this.stationViewModel.selectedStation == null) {
            return;
        }

        ((AppController) ServiceLocator.appHolder.controller).showPanel();

        stationNameText.setText(this.stationViewModel.selectedStation.getName());

        // A single-word name is limited to one line, and a name with any space may wrap to three.
        // For example, a two-word name can break between its words.
        if (!this.stationViewModel.selectedStation.getName().contains(" ")) {
            stationNameText.setMaxLines(1);
        } else {
            stationNameText.setMaxLines(3);
        }

        updateShortcutIcon();

        if(this.stationViewModel.nearestPoi != null) {
            Logger.d("h", "selected station has a poi - " + this.stationViewModel.nearestPoi.getDisplayName());
            String poiName =  this.stationViewModel.nearestPoi.getDisplayName();
            // The POI name is inserted into a localised template and then located again to bold
            // it. It must appear verbatim in the formatted text, since indexOf returns -1 when it
            // does not. For example, a name starting at index 19 with length 4 is bolded over
            // 19..23.
            String finalString = getString(R.string.nearest_station_to, poiName);

            int poiStart = finalString.indexOf(poiName);
            int poiEnd = poiStart + poiName.length();
            SpannableStringBuilder spannable = new SpannableStringBuilder(finalString);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), poiStart, poiEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nearestToText.setText(spannable);
            nearestPoiLayout.setVisibility(View.VISIBLE);
        } else {
            nearestToText.setText("");
            nearestPoiLayout.setVisibility(View.GONE);
        }


        // generate the row of cards for the line(s)
        Context context = getContext();
        StationInfo station = this.stationViewModel.selectedStation;
        // The performance trace is stopped on both paths: immediately when there is no context,
        // and after the line row is built otherwise.
        Trace trace = TraceFactory.startTrace("generateStationLines");
        if (context == null) {
            trace.stop();
        } else {
            // Clearing first means each call replaces the previous station's cards rather than
            // appending to them.
            linePanel.removeAllViews();
            int[] lineIndexes = station.lineIndexes;
            NetworkData data = journeyViewModel.getNetworkData().getValue();
            if (data != null) {
                if (LineGrouper.instance == null) {
                    LineGrouper.instance = new LineGrouper(0);
                }
                Logger.d("j", "showLines Create groupings the offline way");
                // Groups this station's services by mode. Each line index points into data.lines,
                // whose serviceIndex points into data.services. A missing "mode" property counts
                // as METRO, walking services are skipped, and a service whose code is already in
                // its mode's list is dropped. So two lines of the same service yield one card.
                HashMap<String, ArrayList<Service>> servicesByMode = new HashMap<>();
                if (lineIndexes != null) {
                    for (int index : lineIndexes) {
                        int serviceIndex = data.lines[index].serviceIndex;
                        Logger.d("j", "showLines service index = " + serviceIndex);
                        Service service = data.services[serviceIndex];
                        String mode = service.properties.optString("mode", "METRO");
                        Logger.d("j", "showLines service mode = " + mode);
                        if (!service.isWalking()) {
                            if (!servicesByMode.containsKey(mode)) {
                                ArrayList<Service> services = new ArrayList<>();
                                services.add(service);
                                servicesByMode.put(mode, services);
                                Logger.d("j", "showLines added new mode to service list");
                            } else {
                                ArrayList<Service> services = servicesByMode.get(mode);
                                boolean duplicate = false;
                                for (Service existing : services) {
                                    if (existing.getCode().equals(service.getCode())) {
                                        Logger.d("j", "showLines service duplicate found in mode");
                                        duplicate = true;
                                    }
                                }
                                if (!duplicate) {
                                    services.add(service);
                                    Logger.d("j", "showLines added service to existing mode");
                                }
                            }
                        } else {
                            Logger.d("j", "showLines walking service, ignore");
                        }
                    }
                }
                Logger.d("j", "showLines number of modes [" + servicesByMode.size() + "]");
                // Each mode's services are ordered by their sort key, which ServiceKeyExtractor
                // supplies; the keys must be mutually comparable for this sort.
                for (ArrayList<Service> services : servicesByMode.values()) {
                    services.sort(Comparator.comparing(new ServiceKeyExtractor()));
                }
                // HashMap iteration order is unspecified; sorting with ServiceGroup.compareGroups
                // sets the order of the mode groups on screen.
                ArrayList<ServiceGroup> groups = new ArrayList<>();
                for (String mode : servicesByMode.keySet()) {
                    groups.add(new ServiceGroup(mode, servicesByMode.get(mode)));
                }
                groups.sort(ServiceGroup::compareGroups);
                for (ServiceGroup group : groups) {
                    ArrayList<String> codes = new ArrayList<>();
                    for (Service service : (ArrayList<Service>) group.services) {
                        codes.add(service.getCode());
                    }
                    if (codes.size() > 0) {
                        String mode = group.mode;
                        Logger.d("j", "addClusterGroup mode [" + mode + "] services size [" + codes.size() + "]");
                        // Eight pixels divided by the density factor, truncated. At 480 dpi the
                        // factor is 3, giving 8/3 = 2.67 and a margin of 2 px; at 160 dpi the
                        // margin is 8 px.
                        int margin = (int) (8.0f / (Resources.getSystem().getDisplayMetrics().densityDpi / 160.0f));
                        LinearLayout groupLayout = new LinearLayout(context);
                        groupLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        groupLayout.setOrientation(LinearLayout.HORIZONTAL);
                        ViewGroup.MarginLayoutParams groupParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The end margin of half the horizontal margin separates each mode group
                        // from the next.
                        groupParams.setMargins(0, 0, (int) context.getResources().getDimension(R.dimen.horizontal_half_margin), 0);
                        groupLayout.setLayoutParams(groupParams);
                        // Each group starts with its mode icon, followed by one LineView per
                        // service code, inside a rounded background with 24 px padding.
                        LinearLayout modeIcon = ClusterGroup.createModeIcon(context, mode);
                        groupLayout.setBackground(context.getDrawable(R.drawable.line_group_rounded_background));
                        groupLayout.setPadding(24, 24, 24, 24);
                        groupLayout.addView(modeIcon);
                        // earlier line cards are drawn above later ones
                        int zOrder = 1;
                        for (int i = 0; i < codes.size(); i++) {
                            String code = codes.get(i);
                            Logger.d("j", "addClusterGroup service code [" + i + "] is " + code);
                            // The service is fetched again by its code from the current network
                            // data to configure the card.
                            Service service = journeyViewModel.getNetworkData().getValue().getServiceByCode(code);
                            LineView lineView = new LineView(context);
                            lineView.setRadiusPixels(DisplayUtils.dp(18));
                            // Icon data is applied only once the line icon set has loaded and
                            // returns data for the service id or its base code; otherwise the
                            // LineView keeps its default look.
                            if (journeyViewModel.getLineIcons().isLoaded()) {
                                String iconData = journeyViewModel.getLineIcons().getImageDataForServiceOrBase(service.id, service.getCode());
                                if (iconData != null) {
                                    lineView.setIconData(iconData);
                                }
                            }
                            lineView.setService(service);
                            ViewGroup.MarginLayoutParams lineParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lineView.setFocusable(true);
                            lineView.setZ(zOrder);
                            // A lone card gets margins on both sides. In a longer row every card
                            // gets an end margin and only the first (zOrder still 1) gets a start
                            // margin.
                            if (codes.size() == 1) {
                                lineParams.setMarginStart(margin);
                                lineParams.setMarginEnd(margin);
                            } else {
                                if (i != codes.size() - 1) {
                                    lineParams.setMarginEnd(margin);
                                } else {
                                    lineParams.setMarginEnd(margin);
                                }
                                if (zOrder == 1) {
                                    lineParams.setMarginStart(margin);
                                }
                            }
                            lineView.setLayoutParams(lineParams);
                            groupLayout.addView(lineView);
                            zOrder--;
                        }
                        linePanel.addView(groupLayout);
                    }
                }
            }
            trace.stop();
        }
        // The row of cards changes the line panel's height, so peek heights are recomputed
        // afterwards.
        reportPeekHeight();
    }

    /**
     * Refreshes the peek panel first, then publishes a separate peek height. That height uses only
     * half the line panel, plus the title, both vertical margins, 4dp and the POI row when
     * present. For example, an 80 px title and a 100 px line panel contribute 80 + 50 before the
     * margins. Nothing is published until the title has a measured height.
     */
    public final void reportPeekHeight() {
        if (getContext() == null) {
            return;
        }
        updatePeekHeight();

        int h_height = (stationNameText.getHeight());
        h_height += (linePanel.getHeight() / 2);
        h_height += getResources().getDimensionPixelSize(R.dimen.vertical_margin);
        h_height += DisplayUtils.dp(4);
        h_height += getResources().getDimensionPixelSize(R.dimen.vertical_half_margin);
        if(stationViewModel.nearestPoi != null) {
            h_height += nearestPoiLayout.getHeight();
        }

        if(stationNameText.getHeight() > 0 && h_height > 0) {
            if(stationNameText.getHeight() > 0) {
                this.appViewModel.getPeekHeight().setValue(h_height);
            }
        }
    }

    /**
     * Shows the lines and the add-shortcut button, then hides the button again if the nearest POI
     * or the selected station is already a shortcut. updatePanelHeight runs last. A hidden button
     * reports 0 height there, and that case is counted as 48dp.
     */
    public final void showStationPanel() {
        if (stationViewModel.selectedStation == null || getContext() == null) {
            return;
        }
        linePanel.setVisibility(View.VISIBLE);
        addShortcutButton.setVisibility(View.VISIBLE);
        if(stationViewModel.nearestPoi != null) {
            // The shortcut LiveData must already hold a map, because containsKey is called on its
            // value directly.
            ShortcutRepository vModel = this.shortcutViewModel;
            String id = stationViewModel.nearestPoi.getIdValue();
            HashMap shortcuts = vModel.getShortcuts(getContext()).getValue();
            boolean isShortcut = shortcuts.containsKey(id);
            if (isShortcut) {
                addShortcutButton.setVisibility(View.GONE);
            }
        }
        if (stationViewModel.selectedStation != null) {
            ShortcutRepository vModel = this.shortcutViewModel;
            String id = stationViewModel.selectedStation.stationId;
            HashMap shortcuts = vModel.getShortcuts(getContext()).getValue();
            boolean isShortcut = shortcuts.containsKey(id);
            if (isShortcut) {
                addShortcutButton.setVisibility(View.GONE);
            }
        }
        updatePanelHeight();
    }
}
