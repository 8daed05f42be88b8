package com.sun.magic.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.common.model.widget.data.PetdexPetInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.comm.CommObject;
import com.sun.idea.util.file.FileUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.magic.widget.utils.PetdexCacheManager;
import com.sun.magic.widget.utils.PetdexSpritesheetUtils;
import com.sun.magic.widget.view.PetdexAnimationView;
import com.sun.quickpay.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;


/**
 * Petdex pet search dialog.
 * - Results: recommendation-first shuffled order, paged loading (50 per page).
 * - Supports "install" command: pasting "npx petdex@latest install <slug>" auto-installs the pet.
 */
public class PetdexSearchDialog extends BaseDialog implements View.OnClickListener {
    /**
     * spritesheetPath is the local spritesheet file inside the frame cache directory for that
     * pet's slug.
     */
    public interface OnPetSelectedListener {
        void onPetSelected(PetdexPetInfo pet, String spritesheetPath);
    }
    private final String TAG = "PetdexSearchDialog";

    /** Results page size. */
    private static final int PAGE_SIZE = 50;

    /** Number of randomly-pulled recommendations placed first in the initial list. */
    private static final int RECOMMEND_COUNT = 3;

    /** Debounce delay before running the search. */
    private static final long DEBOUNCE_DELAY_MS = 300;

    /** Full pet list (unfiltered). */
    private List<PetdexPetInfo> allPets;

    /** Filtered pet list for the current keyword. */
    private List<PetdexPetInfo> filteredPets;

    /** Currently displayed list. */
    private List<PetdexPetInfo> displayPets;

    /** Current pagination state. */
    private int currentPage = 0;
    /**
     * This is true only while filteredPets has items beyond those in displayPets.
     */
    private boolean hasMore = false;

    private EditText petdex_search_et;
    private RecyclerView petdex_pet_list_rv;
    private TextView petdex_empty_tv;
    private LinearLayout petdex_loading_layout;
    private PetAdapter petAdapter;

    private OnPetSelectedListener onPetSelectedListener;
    private GlideUtils glideUtils;

    /** Debounce Handler. */
    private final Handler searchHandler = new Handler(Looper.getMainLooper());

    /** Debounced search Runnable. */
    private Runnable searchRunnable;

    /** Whether the pet list is loaded. */
    private boolean isDataLoaded = false;

    public PetdexSearchDialog(Context context, Intent intent) {
        super(context, intent);
        try {
            setContentView(R.layout.dialog_petdex_search);
            setTopStyle(false, AppUtils.getDisplayHeight(context) / 2);
            glideUtils = new GlideUtils(context);

            // Find views
            petdex_search_et = findViewById(R.id.petdex_search_et);
            petdex_pet_list_rv = findViewById(R.id.petdex_pet_list_rv);
            petdex_empty_tv = findViewById(R.id.petdex_empty_tv);
            petdex_loading_layout = findViewById(R.id.petdex_loading_layout);

            // Init display list and adapter
            displayPets = new ArrayList<>();
            petAdapter = new PetAdapter(displayPets);

            // Setup RecyclerView
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            petdex_pet_list_rv.setLayoutManager(layoutManager);
            petdex_pet_list_rv.setAdapter(petAdapter);

            // Scroll listener for paged loading
            petdex_pet_list_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    try {
                        // Upward scrolls and zero-delta calls never trigger paging.
                        if (!hasMore || dy <= 0) {
                            return;
                        }

                        final int lastVisible = layoutManager.findLastVisibleItemPosition();
                        final int total = petAdapter.getItemCount();

                        // Near bottom (within last 5 items) -> load more
                        if (lastVisible >= total - 5) {
                            loadMoreItems();
                        }
                    } catch (Exception e) {
                        AppUtils.doException(activity, TAG, e);
                    }
                }
            });

            initEvent();
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    @Override
    public void dismiss() {
        try {
            // A pending search could otherwise fire after the dialog has closed.
            if (searchRunnable != null) {
                searchHandler.removeCallbacks(searchRunnable);
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
        super.dismiss();
    }

    public void setOnPetSelectedListener(OnPetSelectedListener listener) {
        this.onPetSelectedListener = listener;
    }

    public String getBestPetdexUrl(String url) {
        if (url == null) {
            return null;
        }
        // specific handling for "https://petdex.dev/" -> "https://petdex.dev/zh"
        if (!url.contains("zh")) {
            if (AppUtils.isChina()) {
                return FileUtils.appendPath(url, "zh");
            }
        }
        return url;
    }

    @Override
    public void initData() {
        super.initData();
        try {
            showLoadingState();

            // Fetch pet list via PetdexCacheManager
            PetdexCacheManager.getPetList(activity, new PetdexCacheManager.PetListCallback() {
                @Override
                public void onSuccess(List<PetdexPetInfo> pets) {
                    try {
                        allPets = pets;
                        // The flag is set before the list is shown, so searches are accepted from
                        // this point on.
                        isDataLoaded = true;
                        showPetList(buildRecommendList(allPets));
                    } catch (Exception e) {
                        AppUtils.doException(activity, TAG, e);
                    }
                }

                @Override
                public void onError(String error, List<PetdexPetInfo> fallback) {
                    try {
                        // A cached list returned alongside an error is shown like a normal result.
                        // Only a null or empty fallback leads to the empty state.
                        if (fallback != null && !fallback.isEmpty()) {
                            // Fetch failed but a cached list is available
                            allPets = fallback;
                            isDataLoaded = true;
                            showPetList(buildRecommendList(allPets));
                        } else {
                            showEmptyState();
                        }
                    } catch (Exception e) {
                        AppUtils.doException(activity, TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * Build the display list: randomly pull RECOMMEND_COUNT entries and place them at the front,
     * followed by the remaining pets.
     *
     * @param source full pet list
     * @return display list with the first RECOMMEND_COUNT slots being random picks
     */
    private List<PetdexPetInfo> buildRecommendList(List<PetdexPetInfo> source) {
        // This guard also keeps nextInt from getting a bound of zero or less, which would throw.
        // Null or short lists come back as the same list object, unshuffled. A null goes on to
        // showPetList, which shows the empty state.
        if (source == null || source.size() <= RECOMMEND_COUNT) {
            return source;
        }

        final List<PetdexPetInfo> copy = new ArrayList<>(source);

        // Randomly pick RECOMMEND_COUNT items from behind the front slots and move them to the front
        for (int i = 0; i < RECOMMEND_COUNT; i++) {
            // Each pick comes from indices RECOMMEND_COUNT to size-1, so earlier picks never get
            // picked again. Picks moved to index i stay below RECOMMEND_COUNT, and only the
            // original items in the first slots shift right. With 10 pets, nextInt(7)+3 gives an
            // index from 3 to 9. Remove plus insert keeps the size at 10.
            final int randomIndex = CommObject.random.nextInt(copy.size() - RECOMMEND_COUNT) + RECOMMEND_COUNT;
            final PetdexPetInfo picked = copy.remove(randomIndex);
            copy.add(i, picked);
        }

        return copy;
    }

    @Override
    public void initEvent() {
        try {
            // Close button
            findViewById(R.id.tag_close_tv).setOnClickListener(this);

            // Create Pet button
            findViewById(R.id.tag_create_tv).setOnClickListener(this);

            // Source link
            findViewById(R.id.petdex_source_tv).setOnClickListener(this);

            // Search input debounce
            petdex_search_et.addTextChangedListener(new SearchTextWatcher());

            // Handle IME "Go" / "Search"
            petdex_search_et.setOnEditorActionListener(new SearchEditorListener());
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            final int viewId = view.getId();
            if (viewId == R.id.tag_close_tv) {
                // Close dialog
                dismiss();
            } else if (viewId == R.id.petdex_source_tv) {
                // Open Petdex source page
                MyTool.openSunWeb(activity, getBestPetdexUrl("https://petdex.dev/"), true);
            } else if (viewId == R.id.tag_create_tv) {
                // Open Petdex create page and show tip
                MyTool.openSunWeb(activity, "https://petdex.dev/create", true);
                MyTool.ToastTip(activity, R.string.use_tablet_or_pc_tip);
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * Debounced search TextWatcher.
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // No-op
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // No-op
        }

        @Override
        public void afterTextChanged(Editable s) {
            MyTool.printLog(TAG, "afterTextChanged:" + s);
            try {
                // Ignore if data is not loaded yet
                if (!isDataLoaded) {
                    return;
                }

                // Cancel previous debounced search
                if (searchRunnable != null) {
                    searchHandler.removeCallbacks(searchRunnable);
                }

                final String text = s.toString();

                // Detect install command (e.g. paste "npx petdex@latest install <slug>")
                final String installSlug = parseInstallCommand(text);
                if (installSlug != null) {
                    // Match found -> run install flow
                    handleInstallCommand(installSlug);
                    return;
                }

                // Schedule debounced search
                searchRunnable = () -> performSearch(text);
                searchHandler.postDelayed(searchRunnable, DEBOUNCE_DELAY_MS);
            } catch (Exception e) {
                AppUtils.doException(activity, TAG, e);
            }
        }
    }

    /**
     * Handle IME 搜索 event.
     */
    private class SearchEditorListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
                try {
                    MyTool.printLog(TAG, "actionId:" + actionId);
                    // Cancel debounce and search immediately
                    if (searchRunnable != null) {
                        searchHandler.removeCallbacks(searchRunnable);
                    }
                    final String keyword = petdex_search_et.getText().toString();

                    // Check for install command first
                    final String installSlug = parseInstallCommand(keyword);
                    if (installSlug != null) {
                        handleInstallCommand(installSlug);
                        // Returning true consumes the action, and the soft keyboard stays open in
                        // the install case.
                        return true;
                    }

                    performSearch(keyword);
                    // Hide IME after action
                    AppUtils.hideSoftInput(activity, petdex_search_et);
                    return true;
                } catch (Exception e) {
                    AppUtils.doException(activity, TAG, e);
                }
            }
            return false;
        }
    }

    /**
     * Filter the pet list by keyword.
     *
     * @param keyword search keyword
     */
    private void performSearch(String keyword) {
        try {
            if (allPets == null) {
                return;
            }

            final List<PetdexPetInfo> filtered = filterPets(allPets, keyword);
            showPetList(filtered);
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * Match pets by a case-insensitive keyword against displayName, kind, slug, or submittedBy.
     *
     * @param pets    full pet list
     * @param keyword search keyword
     * @return filtered list
     */
    public static List<PetdexPetInfo> filterPets(List<PetdexPetInfo> pets, String keyword) {
        // A blank keyword returns the input list itself in its original order. Clearing the search
        // therefore shows allPets without the recommendation-first order that only the initial
        // load applies.
        if (keyword == null || keyword.trim().isEmpty()) {
            return pets;
        }

        // The keyword is trimmed and lowercased, and each field is lowercased too. Matching is a
        // substring test, so " Cat " matches "Catbus" through displayName, kind, slug or
        // submittedBy.
        final String lowerKeyword = keyword.toLowerCase().trim();
        final List<PetdexPetInfo> result = new ArrayList<>();

        for (PetdexPetInfo pet : pets) {
            if ((pet.getDisplayName() != null && pet.getDisplayName().toLowerCase().contains(lowerKeyword)) || (pet.getKind() != null && pet.getKind().toLowerCase().contains(lowerKeyword)) || (pet.getSlug() != null && pet.getSlug().toLowerCase().contains(lowerKeyword)) || (pet.getSubmittedBy() != null && pet.getSubmittedBy().toLowerCase().contains(lowerKeyword))) {
                result.add(pet);
            }
        }
        return result;
    }

    /**
     * Match the prefix "npx petdex@latest install ".
     * If present, extract and return the slug; otherwise return null.
     *
     * @param input raw search-box text
     * @return slug, or null if not an install command
     */
    public static String parseInstallCommand(String input) {
        if (input == null || input.trim().isEmpty()) {
            return null;
        }
        // The prefix ends in a space and the input is trimmed first. A bare "npx petdex@latest
        // install" with no slug therefore returns null. The prefix match is case-sensitive. "  npx
        // petdex@latest install cat-01 " yields "cat-01".
        final String trimmed = input.trim();
        if (trimmed.startsWith("npx petdex@latest install ")) {
            final String prefix = "npx petdex@latest install ";
            if (trimmed.length() > prefix.length()) {
                return trimmed.substring(prefix.length()).trim();
            }
        }
        return null;
    }

    /**
     * Install logic:
     * 1) scan allPets for the matching slug to build PetdexPetInfo,
     * 2) go through notifyPetSelected to reuse download + parse flow.
     *
     * @param slug pet slug
     */
    private void handleInstallCommand(String slug) {
        try {
            // Ensure the data is loaded
            if (allPets == null || allPets.isEmpty()) {
                // This shows a "loading" tip when allPets is null or empty, including after a
                // failed load.
                MyTool.ToastTip(activity, activity.getString(R.string.petdex_data_loading));
                return;
            }

            // Look up the corresponding slug in allPets
            PetdexPetInfo matchedPet = null;
            for (PetdexPetInfo pet : allPets) {
                // The slug must match exactly, including case. The first pet with that slug wins.
                if (slug.equals(pet.getSlug())) {
                    matchedPet = pet;
                    break;
                }
            }

            // No match
            if (matchedPet == null) {
                MyTool.ToastTip(activity, activity.getString(R.string.petdex_slug_not_found));
                return;
            }

            // Match found -> reuse the pet-select flow (notifyPetSelected)
            notifyPetSelected(matchedPet);
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * Show the loading view (initial state).
     */
    private void showLoadingState() {
        try {
            petdex_loading_layout.setVisibility(View.VISIBLE);
            petdex_pet_list_rv.setVisibility(View.GONE);
            petdex_empty_tv.setVisibility(View.GONE);
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * Show the pet list.
     *
     * @param pets list to display
     */
    private void showPetList(List<PetdexPetInfo> pets) {
        try {
            petdex_loading_layout.setVisibility(View.GONE);

            if (pets == null || pets.isEmpty()) {
                // Empty state
                filteredPets = null;
                petdex_empty_tv.setVisibility(View.VISIBLE);
                petdex_pet_list_rv.setVisibility(View.GONE);
                displayPets.clear();
                petAdapter.notifyDataSetChanged();
            } else {
                // Reset pagination
                petdex_empty_tv.setVisibility(View.GONE);
                petdex_pet_list_rv.setVisibility(View.VISIBLE);

                // This keeps a reference, not a copy. For a blank keyword it is allPets itself, so
                // paging reads straight from the full list.
                filteredPets = pets;
                currentPage = 0;

                // Load the first page
                displayPets.clear();
                final int endIndex = Math.min(PAGE_SIZE, pets.size());
                displayPets.addAll(pets.subList(0, endIndex));
                // Set to 1 because the first page is now shown. loadMoreItems continues from index
                // PAGE_SIZE.
                currentPage = 1;
                hasMore = pets.size() > PAGE_SIZE;

                petAdapter.notifyDataSetChanged();
                petdex_pet_list_rv.scrollToPosition(0);
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * Show the empty state (data load failed).
     */
    private void showEmptyState() {
        try {
            petdex_loading_layout.setVisibility(View.GONE);
            petdex_empty_tv.setVisibility(View.VISIBLE);
            petdex_pet_list_rv.setVisibility(View.GONE);
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * Append more items (paged loading).
     */
    private void loadMoreItems() {
        try {
            if (filteredPets == null || !hasMore) {
                return;
            }

            // currentPage counts pages already shown, so it is also the index of the next page.
            // With 120 matches, the first call appends items 50 to 99 and the second appends 100
            // to 119. After the second call hasMore becomes false.
            final int startIndex = currentPage * PAGE_SIZE;
            final int endIndex = Math.min(startIndex + PAGE_SIZE, filteredPets.size());

            if (startIndex >= filteredPets.size()) {
                hasMore = false;
                return;
            }

            // Append the next page
            final int previousSize = displayPets.size();
            displayPets.addAll(filteredPets.subList(startIndex, endIndex));
            currentPage++;
            hasMore = endIndex < filteredPets.size();

            // Notify the adapter of newly inserted items
            petAdapter.notifyItemRangeInserted(previousSize, endIndex - startIndex);
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * Handle pet selection:
     * 1) check whether sprites exist,
     * 2) download if not,
     * 3) parse it,
     * 4) persist,
     * 5) notify the caller.
     *
     * @param pet the selected pet
     */
    private void notifyPetSelected(PetdexPetInfo pet) {
        try {
            // With no listener there is nothing to hand the pet to, so the dialog just closes.
            if (onPetSelectedListener == null) {
                dismiss();
                return;
            }

            // 1. Get the spritesheet URL and slug
            final String spritesheetUrl = pet.getSpritesheetUrl();
            final String slug = pet.getSlug();

            // Both values are required, because the slug names the cache directory and the URL is
            // the download source.
            if (StringUtils.isEmpty(spritesheetUrl) || StringUtils.isEmpty(slug)) {
                // Missing download URL or slug -> report failure
                MyTool.ToastTip(activity, activity.getString(R.string.petdex_download_failed));
                return;
            }

            // Frame cache directory and the local spritesheet path inside it
            final String cacheDirPath = PetdexSpritesheetUtils.getFrameCacheDir(activity, slug).getAbsolutePath();
            // The cache check, the written file and the path passed to the listener all use this
            // same path.
            final String filePath = cacheDirPath + "/spritesheet.webp";

            // 2. Check if sprites already exist; re-download if not
            final boolean isAreadyExists = PetdexSpritesheetUtils.isFramesCached(activity, slug);
            if (isAreadyExists) {
                // Files exist -> notify directly (frames already split)
                File framesCacheDir = new File(filePath);
                // The frame cache must exist and the saved spritesheet must also exceed 10 bytes
                // before download is skipped. Otherwise the code falls through, clears the cache
                // and downloads again.
                if (framesCacheDir.exists() && framesCacheDir.length() > 10) {
                    onPetSelectedListener.onPetSelected(pet, filePath);
                    dismiss();
                    return;
                }
            }

            // Clear old cache (may be incomplete from a prior failed parse)
            // Only clear if we are about to download
            PetdexSpritesheetUtils.clearFrameCache(activity, slug);

            // 3. Download and parse sprites
            MyTool.printLog(TAG, "start download: " + spritesheetUrl);

            showLoad(true);

            // Background download + parse
            new Thread(() -> {
                try {
                    // Download the spritesheet via Glide
                    final Bitmap spriteBitmap = glideUtils.getBitmap(spritesheetUrl);

                    if (spriteBitmap == null) {
                        // Download failed; notify the user and bail out
                        DialogUtils.showToast2(activity, activity.getString(R.string.petdex_download_failed));
                        return;
                    }

                    // Cache directory
                    final File cacheDir = new File(cacheDirPath);
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }

                    // 4. Save the spritesheet, then split it into frames
                    // Use try-with-resources to ensure FileOutputStream is closed
                    try (FileOutputStream os = new FileOutputStream(filePath)) {
                        // The file is written as WebP at quality 95 and closed before parsing
                        // starts.
                        spriteBitmap.compress(BitmapUtil.getBestCompressWebPFormat(true), 95, os);
                    }

                    // Frames are parsed from the in-memory bitmap, not from the file just written.
                    final boolean parseResult = PetdexSpritesheetUtils.parseSpritesheet(spriteBitmap, cacheDirPath, slug);
                    MyTool.printLog(TAG, "parseSpritesheet: " + parseResult);

                    // 5. Report the result on the main thread
                    final Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> {
                        try {
                            showLoad(false);
                            if (parseResult) {
                                onPetSelectedListener.onPetSelected(pet, filePath);
                                dismiss();
                                return;
                            }
                            MyTool.ToastTip(activity, activity.getString(R.string.petdex_parse_failed));
                        } catch (Exception e) {
                            AppUtils.doException(activity, TAG, e);
                        }
                    });

                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    DialogUtils.showToast2(activity, activity.getString(R.string.petdex_download_failed));
                } finally {
                    // Always hide loading state
                    showLoad(false);
                }
            }).start();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }
    public class PetAdapter extends RecyclerView.Adapter<PetAdapter.PetViewHolder> {
        /**
         * This is the same list object as displayPets, so the dialog's in-place changes are what
         * the adapter shows.
         */
        private final List<PetdexPetInfo> itemList;

        public PetAdapter(List<PetdexPetInfo> itemList) {
            this.itemList = itemList;
        }

        @Override
        public int getItemCount() {
            return this.itemList.size();
        }

        public class PetViewHolder extends RecyclerView.ViewHolder {

            PetdexAnimationView petdex_item_preview_iv;
            TextView petdex_item_name_tv;
            TextView petdex_item_info_tv;

            public PetViewHolder(View itemView) {
                super(itemView);
                this.petdex_item_preview_iv = itemView.findViewById(R.id.petdex_item_preview_iv);
                this.petdex_item_name_tv = itemView.findViewById(R.id.petdex_item_name_tv);
                this.petdex_item_info_tv = itemView.findViewById(R.id.petdex_item_info_tv);
            }
        }
        @Override
        public PetViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            return new PetViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_petdex_pet, parent, false));
        }

        @Override
        public void onBindViewHolder(final PetViewHolder holder, int i) {
            try {
                final PetdexPetInfo pet = itemList.get(i);

                // Name
                holder.petdex_item_name_tv.setText(StringUtils.trim(pet.getDisplayName()));

                // "Category | Publisher"
                final String kind = StringUtils.trim(pet.getKind());
                final String rawSubmittedBy = StringUtils.trim(pet.getSubmittedBy());
                final String submittedBy;
                // Mask the trailing 3 chars with ***
                if (rawSubmittedBy.length() > 4) {
                    submittedBy = rawSubmittedBy.substring(0, rawSubmittedBy.length() - 3).concat("***");
                } else {
                    // No masking for names of 4 chars or fewer
                    submittedBy = rawSubmittedBy;
                }
                final String infoText = activity.getString(R.string.petdex_pet_info_format, kind, submittedBy);
                holder.petdex_item_info_tv.setText(infoText);

                // Sprite preview via GlideUtils
                holder.petdex_item_preview_iv.stop();
                if (StringUtils.isNotEmpty(pet.getSpritesheetUrl())) {
                    // Async load to avoid blocking the UI thread
                    glideUtils.getBitmapAsync(pet.getSpritesheetUrl(), null, 0, (result, tag) -> {
                        try {
                            // A sprite is applied only when the result code is "200" and the
                            // message is a Bitmap. Otherwise the preview stays stopped.
                            if ("200".equals(result.getCode())) {
                                final Object data = result.getMessage();
                                if (data instanceof Bitmap) {
                                    final Bitmap requestedBitmap = (Bitmap) data;
                                    // The callback's thread is not assumed, so the sprite is set
                                    // through the view's post onto the UI thread.
                                    holder.petdex_item_preview_iv.post(() -> {
                                        try {
                                            // Set the spritesheet and auto-start playback
                                            holder.petdex_item_preview_iv.setSpritesheet(requestedBitmap, true);
                                        } catch (Exception e) {
                                            AppUtils.doException(activity, TAG, e);
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.doException(activity, TAG, e);
                        }
                    });
                }

                // Click handler
                holder.itemView.setOnClickListener(v -> {
                    try {
                        notifyPetSelected(pet);
                    } catch (Exception e) {
                        AppUtils.doException(activity, TAG, e);
                    }
                });
            } catch (Exception e) {
                AppUtils.doException(activity, TAG, e);
            }
        }
    }

}
