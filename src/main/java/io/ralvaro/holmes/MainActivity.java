/*
 * Runs the app's main screen: a toolbar, a navigation drawer whose whole body is a custom header
 * holding a RecyclerView menu, and one fragment container whose content
 * onClickItemDrawerNavigation swaps. onCreate starts the upload service when online, builds the
 * drawer, and sends launch intents carrying the "notification" or "OPEN_MAIN_ACTIVITY_INTENT_KEY"
 * extras to the sent-documents or workflow screens. Otherwise the first onResume shows the
 * document-type chooser; the shared flag mRestartOnResume decides this. The back stack depth
 * switches the toolbar between a drawer toggle and an up arrow, and the workflow badge is
 * refreshed from SmartFoldersManager.
 */
package io.ralvaro.holmes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;

import io.ralvaro.holmes.adapters.NavigationDrawerItemsAdapter;
import io.ralvaro.holmes.enums.ItemsNavigationDrawer;
import io.ralvaro.holmes.fragments.AboutFragment;
import io.ralvaro.holmes.fragments.ChooserDocumentTypeFragment;
import io.ralvaro.holmes.fragments.ClassifyDocumentFragment;
import io.ralvaro.holmes.fragments.CreateDocumentFragment;
import io.ralvaro.holmes.fragments.SmartFoldersFragment;
import io.ralvaro.holmes.fragments.SyncFragment;
import io.ralvaro.holmes.models.builders.DocumentBuilder;
import io.ralvaro.holmes.models.data.ClassificationDAO;
import io.ralvaro.holmes.models.data.Preview;
import io.ralvaro.holmes.models.managers.AuthManager;
import io.ralvaro.holmes.models.managers.SmartFoldersManager;
import io.ralvaro.holmes.services.UploadDocumentService;
import io.ralvaro.holmes.utils.ConnectionUtils;
import io.ralvaro.holmes.widgets.HolmesLogoTextView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,
    FragmentManager.OnBackStackChangedListener, NavigationDrawerItemsAdapter.INavigationDrawerItems,
    Drawer.OnDrawerListener {

  /**
   * Bound by ButterKnife.bind in onCreate, so it is null before that call; it serves as the action
   * bar, and its navigation icon click is handled by onClick.
   */
  @BindView(R.id.holmes_toolbar)
  Toolbar                        mToolBar;
  /**
   * Menu list inside the drawer's header view; selectedItemDrawer and putBadge find its row views
   * by string tags, so they only see rows that are currently bound.
   */
  private RecyclerView           mRecyclerViewItemsDrawer;
  private Drawer                 mNavigationDrawer;
  private NavigationDrawerItemsAdapter mAdapter;
  private SmartFoldersManager    mSmartFoldersManager;
  /**
   * When true, the next onResume calls setupInitialScreen. Intent routing, state restore and
   * setupInitialScreen all set it to false, and nothing here sets it back to true, so the reset
   * runs at most once per activity instance.
   */
  private Boolean                mRestartOnResume = true;

  @Override
  protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    setContentView( R.layout.activity_main );
    // Must run before setSupportActionBar below, which needs the bound toolbar.
    ButterKnife.bind( this );
    this.getSupportFragmentManager().addOnBackStackChangedListener( this );
    this.mSmartFoldersManager = SmartFoldersManager.getInstance();
    this.setSupportActionBar( this.mToolBar );
    this.mToolBar.setTitleTextColor( Color.WHITE );
    this.startService();
    // The drawer and adapter must exist before the two intent-routing calls that follow, because
    // both reach onClickItemDrawerNavigation, which uses mAdapter and mNavigationDrawer.
    this.setupNavigationDrawer( savedInstanceState );
    this.openActivityByNotification();
    this.openActivityByValidationFieldsWorkflowActivity();
    // If the badge row is not bound yet, the tag lookups in putBadge return null and nothing
    // changes; onDrawerOpened sets the badge again later.
    this.putBadge( this.mSmartFoldersManager.countDocumentsToApprove() );
  }

  /**
   * Handles a launch with OPEN_MAIN_ACTIVITY_INTENT_KEY set to true. It clears mRestartOnResume so
   * onResume keeps this screen, removes the current fragment, queues one pop per back stack entry,
   * and then opens the workflow item.
   */
  private void openActivityByValidationFieldsWorkflowActivity() {
    if ( this.getIntent().getBooleanExtra( "OPEN_MAIN_ACTIVITY_INTENT_KEY", false ) ) {
      this.mRestartOnResume = false;
      // Read once before the loop, because popBackStack only queues a pop and the count would not
      // fall while the loop runs.
      int backStackLength = this.getSupportFragmentManager().getBackStackEntryCount();

      if ( backStackLength > 0 ) {
        this.getSupportFragmentManager().beginTransaction().remove( this.getSupportFragmentManager().findFragmentById( R.id.holmes_fragment_container ) ).commit();
      }
      for ( int b = 0; b < backStackLength; b += 1 ) {
        this.getSupportFragmentManager().popBackStack();
      }

      ItemsNavigationDrawer itemsNavigationDrawer = ItemsNavigationDrawer.createWithPosition( ItemsNavigationDrawer.WORKFLOW.getPosition() );
      this.onClickItemDrawerNavigation( itemsNavigationDrawer.getId(), itemsNavigationDrawer.getPosition() );
    }
  }

  /**
   * Passes the launch intent through the same path a later notification tap takes, so both open
   * the sent-documents screen.
   */
  private void openActivityByNotification() {
    if ( this.getIntent().getBooleanExtra( "notification", false ) ) {
      this.mRestartOnResume = false;
      this.onNewIntent( this.getIntent() );
    }
  }

  /**
   * Starts the upload service only when a connection exists and no instance is already running, so
   * repeated calls, such as from clearBackstackAndOpenSync, start nothing extra.
   */
  private void startService() {
    if ( ConnectionUtils.isConnected( this ) && !UploadDocumentService.isRunning( this ) ) {
      Intent uploadDocumentServiceIntent = new Intent( this, UploadDocumentService.class );
      uploadDocumentServiceIntent.setAction( "io.ralvaro.holmes.service.upload" );
      this.startService( uploadDocumentServiceIntent );
    }
  }

  /**
   * The inflated header becomes the drawer's only custom view and holds the menu list. The adapter
   * gets this activity for both of its arguments, so item clicks and onCreateLastItem come back
   * here.
   */
  private void setupNavigationDrawer( Bundle savedInstanceState ) {
    View headerProfileView = this.putUserAndCompanyInHeaderDrawer();

    this.mRecyclerViewItemsDrawer = (RecyclerView) headerProfileView.findViewById( R.id.cell_navigation_drawer_menu_recyclerview );
    this.mRecyclerViewItemsDrawer.setHasFixedSize( true );

    LinearLayoutManager mLayoutManager = new LinearLayoutManager( this );
    mLayoutManager.setOrientation( LinearLayoutManager.VERTICAL );

    this.mRecyclerViewItemsDrawer.setLayoutManager( mLayoutManager );

    this.mAdapter = new NavigationDrawerItemsAdapter( this, this );
    this.mRecyclerViewItemsDrawer.setAdapter( this.mAdapter );
    this.mNavigationDrawer = new DrawerBuilder()
        .withActivity( this )
        .withToolbar( this.mToolBar )
        .withActionBarDrawerToggle( true )
        .withActionBarDrawerToggleAnimated( true )
        .withDrawerGravity( Gravity.START )
        .withSavedInstance( savedInstanceState )
        .withCustomView( headerProfileView )
        .withOnDrawerListener( this )
        .build();

    this.mNavigationDrawer.keyboardSupportEnabled( this, true );

    // Set after build() so this activity's onClick handles the navigation icon and chooses between
    // going back and opening the drawer.
    this.mToolBar.setNavigationOnClickListener( this );
  }

  /**
   * Fills the header with the company, user name and email, showing an empty string for any null
   * value. It needs AuthManager.getUser() and its company to be non-null, because both are
   * dereferenced without a check.
   */
  private View putUserAndCompanyInHeaderDrawer() {
    LayoutInflater inflater = this.getLayoutInflater();
    View header = inflater.inflate( R.layout.cell_navigation_drawer_menu, null );
    header.setOnClickListener( null );

    HolmesLogoTextView companyTextView = (HolmesLogoTextView) header.findViewById( R.id.navigation_drawer_header_textview_name_company );
    TextView userTextView = (TextView) header.findViewById( R.id.navigation_drawer_header_textview_name_user );
    TextView emailTextView = (TextView) header.findViewById( R.id.navigation_drawer_header_textview_email );

    companyTextView.setText( AuthManager.getUser().getCompany().getName() != null ? AuthManager.getUser().getCompany().getName() : "" );
    userTextView.setText( AuthManager.getUser().getName() != null ? AuthManager.getUser().getName() : "" );
    emailTextView.setText( AuthManager.getUser().getEmail() != null ? AuthManager.getUser().getEmail() : "" );

    return header;
  }

  /**
   * Keeps the pages being built only while CreateDocumentFragment is visible. It copies each
   * preview from the DocumentBuilder singleton into a list and stores it as JSON under the
   * fragment's bundle key. If serialization fails, the error is only printed and no key is
   * written.
   */
  @Override
  protected void onSaveInstanceState( Bundle outState ) {
    CreateDocumentFragment fragment = (CreateDocumentFragment) this.getSupportFragmentManager().findFragmentByTag( CreateDocumentFragment.BACK_STACK_KEY );

    if ( fragment != null && fragment.isVisible() ) {
      ObjectWriter ow = new ObjectMapper().writer().withDefaultPrettyPrinter();
      int previewsCount = DocumentBuilder.getInstance( this ).previewCount();
      List< Preview > previews = new ArrayList<>();

      for ( int i = 0; i < previewsCount; i += 1 ) {
        previews.add( DocumentBuilder.getInstance( this ).getPreview( i ) );
      }
      try {
        String json = ow.writeValueAsString( previews );
        outState.putString( CreateDocumentFragment.CREATE_FRAG_DEAD_SAVE_PREVIEWS_IN_BUNDLE, json );
      } catch ( JsonProcessingException f ) {
        f.printStackTrace();
      }
    }
    super.onSaveInstanceState( outState );
  }

  /**
   * Suppresses the onResume reset so the restored fragments stay. It parses the saved preview list
   * and appends each preview to DocumentBuilder in order. When no JSON was saved, parsing fails,
   * the broad catch prints it, and DocumentBuilder is left as it was.
   */
  @Override
  protected void onRestoreInstanceState( Bundle savedInstanceState ) {
    super.onRestoreInstanceState( savedInstanceState );
    this.mRestartOnResume = false;
    String jsonstring = savedInstanceState.getString( CreateDocumentFragment.CREATE_FRAG_DEAD_SAVE_PREVIEWS_IN_BUNDLE );
    ObjectMapper ow = new ObjectMapper();
    DocumentBuilder mDocumentBuilder = DocumentBuilder.getInstance( this.getBaseContext() );

    try {
      List< Preview > previews = ow.readValue( jsonstring, new TypeReference< List< Preview > >() {} );

      for ( int i = 0; i < previews.size(); i += 1 ) {
        mDocumentBuilder.addPagePreview( previews.get( i ) );
      }
    } catch ( Exception e ) {
      e.printStackTrace();
    }
    // Recomputes the toolbar and drawer lock state for the restored back stack, because no back
    // stack change event fires here.
    this.onBackStackChanged();
  }


  @Override
  protected void onResume() {
    super.onResume();

    if ( this.mRestartOnResume ) {
      this.setupInitialScreen();
    }

    // The callback updates the badge only while the drawer is open; when it is closed,
    // onDrawerOpened updates it the next time it opens.
    this.mSmartFoldersManager.refreshSmartFolders( this.getBaseContext(), new SmartFoldersManager.ISmartFoldersManager() {
      @Override
      public void refreshBadgeDocumentsToApprove( Long count ) {
        if ( MainActivity.this.mNavigationDrawer.isDrawerOpen() ) {
          MainActivity.this.putBadge( count );
        }
      }
    } );
  }

  /**
   * Returns to the document-type chooser. popBackStackImmediate pops the CreateDocumentFragment
   * entry and every entry above it at once; if no entry has that name, nothing is popped.
   */
  private void setupInitialScreen() {
    FragmentManager fragmentManager = this.getSupportFragmentManager();
    int numFragmentToBack = fragmentManager.getBackStackEntryCount();

    if ( numFragmentToBack > 0 ) {
      fragmentManager.popBackStackImmediate( CreateDocumentFragment.BACK_STACK_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE );
    }

    ItemsNavigationDrawer itemsNavigationDrawer = ItemsNavigationDrawer.createWithPosition( ItemsNavigationDrawer.SUBMIT_DOCUMENT.getPosition() );
    this.onClickItemDrawerNavigation( itemsNavigationDrawer.getId(), itemsNavigationDrawer.getPosition() );
    this.mRestartOnResume = false;
  }

  /**
   * Toolbar navigation icon: with one or more back stack entries it acts as up through
   * onBackPressed, and with none it opens the drawer.
   */
  @Override
  public void onClick( View v ) {
    if ( this.getSupportFragmentManager().getBackStackEntryCount() > 0 ) {
      this.onBackPressed();
    } else {
      this.mNavigationDrawer.openDrawer();
    }
  }

  /**
   * With nested screens, it hides the drawer toggle, shows an up arrow and locks the drawer closed
   * so a swipe cannot open it. With an empty back stack it reverses all three steps. It does
   * nothing when there is no support action bar.
   */
  @Override
  public void onBackStackChanged() {
    FragmentManager fragmentManager = this.getSupportFragmentManager();
    ActionBar mActionBar = this.getSupportActionBar();

    if ( mActionBar != null ) {
      if ( fragmentManager.getBackStackEntryCount() > 0 ) {
        this.mNavigationDrawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled( false );
        mActionBar.setDisplayHomeAsUpEnabled( true );
        this.mNavigationDrawer.getDrawerLayout().setDrawerLockMode( DrawerLayout.LOCK_MODE_LOCKED_CLOSED );
      } else {
        mActionBar.setDisplayHomeAsUpEnabled( false );
        this.mNavigationDrawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled( true );
        this.mNavigationDrawer.getDrawerLayout().setDrawerLockMode( DrawerLayout.LOCK_MODE_UNLOCKED );
      }
    }
  }

  /**
   * Leaves the document flow for the sent-documents screen. It removes the visible fragment,
   * queues inclusive pops of the classify and create entries, opens DOCUMENTS_SEND, and starts the
   * upload service if it is not running.
   */
  public void clearBackstackAndOpenSync() {
    this.getSupportFragmentManager().beginTransaction().remove( this.getSupportFragmentManager().findFragmentById( R.id.holmes_fragment_container ) ).commit();
    this.getSupportFragmentManager().popBackStack( ClassifyDocumentFragment.BACK_STACK_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE );
    this.getSupportFragmentManager().popBackStack( CreateDocumentFragment.BACK_STACK_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE );

    ItemsNavigationDrawer itemsNavigationDrawer = ItemsNavigationDrawer.createWithPosition( ItemsNavigationDrawer.DOCUMENTS_SEND.getPosition() );
    this.onClickItemDrawerNavigation( itemsNavigationDrawer.getId(), itemsNavigationDrawer.getPosition() );
    this.startService();
  }

  /**
   * Back closes an open drawer first; only a closed drawer lets the default back handling pop a
   * fragment or finish the activity.
   */
  @Override
  public void onBackPressed() {
    if ( this.mNavigationDrawer.isDrawerOpen() ) {
      this.mNavigationDrawer.closeDrawer();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Whatever the extras are, it clears the whole back stack and opens DOCUMENTS_SEND; the
   * "notification" extra only sets the toolbar title to the sync screen's string.
   */
  @Override
  protected void onNewIntent( Intent intent ) {
    super.onNewIntent( intent );

    if ( intent.getBooleanExtra( "notification", false ) ) {
      this.mToolBar.setTitle( R.string.screen_sync );
    }
    // Read before the pops for the same reason as in
    // openActivityByValidationFieldsWorkflowActivity: the queued pops do not lower the count
    // during the loop.
    int backStackLength = this.getSupportFragmentManager().getBackStackEntryCount();

    if ( backStackLength > 0 ) {
      this.getSupportFragmentManager().beginTransaction().remove( this.getSupportFragmentManager().findFragmentById( R.id.holmes_fragment_container ) ).commit();
    }

    for ( int b = 0; b < backStackLength; b += 1 ) {
      this.getSupportFragmentManager().popBackStack();
    }

    ItemsNavigationDrawer itemsNavigationDrawer = ItemsNavigationDrawer.createWithPosition( ItemsNavigationDrawer.DOCUMENTS_SEND.getPosition() );
    this.onClickItemDrawerNavigation( itemsNavigationDrawer.getId(), itemsNavigationDrawer.getPosition() );
  }

  public Toolbar getMyToolbar() {
    return this.mToolBar;
  }

  /**
   * Selects a drawer item by position and then acts on it by id. The loop rebinds every row except
   * the selected one and the last, which restores their unselected look. For example, with 6 rows
   * and position 2, rows 0, 1, 3 and 4 are rebound. selectedItemDrawer then styles the chosen row
   * directly.
   */
  @Override
  public void onClickItemDrawerNavigation( int navigationDrawerItemId, int navigationDrawerItemPosition ) {
    ItemsNavigationDrawer itemsNavigationDrawer = ItemsNavigationDrawer.createWithPosition( navigationDrawerItemPosition );

    for ( int i = 0; i < this.mAdapter.getItemCount(); i += 1 ) {
      if ( i != itemsNavigationDrawer.getPosition()
           && i < this.mAdapter.getItemCount() - 1 ) {
        this.mAdapter.notifyItemChanged( i );
      }
    }

    this.selectedItemDrawer( itemsNavigationDrawer );

    switch ( navigationDrawerItemId ) {
      case R.id.navigation_drawer_smart_folders:
        this.mNavigationDrawer.closeDrawer();
        // Each screen case closes the drawer and uses replace without addToBackStack, so changing
        // screens never adds back stack entries.
        this.getSupportFragmentManager().beginTransaction().replace( R.id.holmes_fragment_container, new SmartFoldersFragment() ).commit();
        break;
      case R.id.navigation_drawer_workflow:
        this.mNavigationDrawer.closeDrawer();
        SmartFoldersFragment smartFoldersFragment = new SmartFoldersFragment();
        smartFoldersFragment.isWorkFlow = true;
        this.getSupportFragmentManager().beginTransaction().replace( R.id.holmes_fragment_container, smartFoldersFragment ).commit();
        break;
      case R.id.navigation_drawer_submit_documents:
        this.mNavigationDrawer.closeDrawer();
        this.getSupportFragmentManager().beginTransaction().replace( R.id.holmes_fragment_container, new ChooserDocumentTypeFragment() ).commit();
        break;
      case R.id.navigation_drawer_documents_sent:
        this.mNavigationDrawer.closeDrawer();
        this.getSupportFragmentManager().beginTransaction().replace( R.id.holmes_fragment_container, new SyncFragment() ).commit();
        break;
      case R.id.navigation_drawer_about:
        this.mNavigationDrawer.closeDrawer();
        this.getSupportFragmentManager().beginTransaction().replace( R.id.holmes_fragment_container, new AboutFragment() ).commit();
        break;
      // Logout clears the BADGE preferences, the cached smart folders, any initialized
      // DocumentBuilder and every ClassificationDAO row before performLogout. It then starts
      // LoginActivity with clear-task flags, which discards this task and its back stack.
      case R.id.navigation_drawer_exit:
        this.mNavigationDrawer.closeDrawer();
        HolmesApplication.trackerActionEvent( this, "Logout" );

        SharedPreferences preferences = getSharedPreferences( "BADGE", MODE_PRIVATE );
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();

        this.mSmartFoldersManager.clearSmartFolders();

        if ( DocumentBuilder.isInitialized( this ) ) {
          DocumentBuilder.clear( this );
        }
        ClassificationDAO.deleteAll( ClassificationDAO.class );

        AuthManager authManager = new AuthManager();
        authManager.performLogout();

        this.startActivity( new Intent( this, LoginActivity.class ).addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK ) );
        break;
      default:
        break;
    }
  }

  /**
   * Chooses the row to highlight from the launch extras: notification leads to DOCUMENTS_SEND, the
   * workflow key to WORKFLOW, and anything else to SUBMIT_DOCUMENT. The extra it uses is removed,
   * so later calls fall through to SUBMIT_DOCUMENT.
   */
  @Override
  public void onCreateLastItem() {
    if ( this.getIntent().getBooleanExtra( "notification", false ) ) {
      this.getIntent().removeExtra( "notification" );
      this.selectedItemDrawer( ItemsNavigationDrawer.DOCUMENTS_SEND );
    } else if ( this.getIntent().getBooleanExtra( "OPEN_MAIN_ACTIVITY_INTENT_KEY", false ) ) {
      this.getIntent().removeExtra( "OPEN_MAIN_ACTIVITY_INTENT_KEY" );
      this.selectedItemDrawer( ItemsNavigationDrawer.WORKFLOW );
    } else {
      this.selectedItemDrawer( ItemsNavigationDrawer.SUBMIT_DOCUMENT );
    }
  }

  /**
   * Finds the row's icon and label by the tags "IMAGE_VIEW" and "TEXT_VIEW" followed by the
   * position, and its cell by the item id used as a tag. If any of the three is not bound, nothing
   * is styled.
   */
  private void selectedItemDrawer( ItemsNavigationDrawer itemsNavigationDrawer ) {
    ImageView icon = (ImageView) this.mRecyclerViewItemsDrawer.findViewWithTag( "IMAGE_VIEW" + itemsNavigationDrawer.getPosition() );
    TextView textView = (TextView) this.mRecyclerViewItemsDrawer.findViewWithTag( "TEXT_VIEW" + itemsNavigationDrawer.getPosition() );
    View backgroundCell = this.mRecyclerViewItemsDrawer.findViewWithTag( itemsNavigationDrawer.getId() );

    if ( icon != null && textView != null && backgroundCell != null ) {
      icon.setImageResource( itemsNavigationDrawer.getIconPressId() );
      textView.setTextColor( getResources().getColor( R.color.primary_dark ) );
      backgroundCell.setBackgroundResource( R.color.cell_upload_selector_image_background );
    }
  }

  /**
   * Shows the workflow row's pending-approval badge. The current count is parsed from the badge
   * text, with empty text read as 0. The Tada animation plays only when a positive count differs
   * from it. For example, if the badge shows 3 and count is 5, it animates and shows "5"; a second
   * call with 5 does not animate. A count of 0 or less hides the badge.
   */
  private void putBadge( Long count ) {
    TextView textView = (TextView) this.mRecyclerViewItemsDrawer.findViewWithTag( "BADGE" + ItemsNavigationDrawer.WORKFLOW.getPosition() );
    RelativeLayout layout = (RelativeLayout) this.mRecyclerViewItemsDrawer.findViewWithTag( "RELATIVE_LAYOUT_NOTIFICATION" + ItemsNavigationDrawer.WORKFLOW.getPosition() );

    if ( textView != null && layout != null ) {
      Long currentCount = textView.getText().toString().length() > 0 ? Long.parseLong( textView.getText().toString() ) : 0L;

      if ( count > 0 ) {
        if ( !count.equals( currentCount ) ) {
          YoYo.with( Techniques.Tada ).playOn( layout );
        }
        textView.setText( count.toString() );
        layout.setVisibility( View.VISIBLE );
      } else {
        layout.setVisibility( View.GONE );
      }
    }
  }

  @Override
  public void onDrawerSlide( View drawerView, float slideOffset ) {

  }

  /**
   * Shows the count SmartFoldersManager already holds at once, then refreshes the folders and sets
   * the badge again from the callback. Unlike onResume, it does not check whether the drawer is
   * still open.
   */
  @Override
  public void onDrawerOpened( View drawerView ) {
    this.putBadge( this.mSmartFoldersManager.countDocumentsToApprove() );
    this.mSmartFoldersManager.refreshSmartFolders( this.getBaseContext(), new SmartFoldersManager.ISmartFoldersManager() {
      @Override
      public void refreshBadgeDocumentsToApprove( Long count ) {
        MainActivity.this.putBadge( count );
      }
    } );
  }

  @Override
  public void onDrawerClosed( View drawerView ) {
  }
}
