package com.DaldaNex.V.X.your_Instagram.Utility.AppSettings.ActivitySettings;

import com.DaldaNex.V.X.your_Instagram.R;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatDelegate;

import com.DaldaNex.V.X.your_Instagram.Extras.Notification.MessageOnly.MessageService;
import com.DaldaNex.V.X.your_Instagram.Extras.Notification.NotificationOnly.NotificationService;
import com.DaldaNex.V.X.your_Instagram.Utility.AppSettings.PreferenceWidgets.PreferenceCostumeCategory;

import app.ui.theme.ListViewThemer;
import app.helpers.AppHelper;
import app.helpers.PreferenceStore;
import app.preference.dialog.PreferenceDialog;
import app.util.locale.helper.LocaleHelper;

/**
 * Settings screen for the notification and message toggles. Each toggle is mirrored as the text
 * "true" or "false" in the preference store, and the background services read that text copy.
 * Whether the per-item vibration, LED and sound rows or the single channel settings entry is shown
 * depends on the API level and on whether the notification channel already exists.
 */
public class NotificationSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	//Instance variables
	public ListViewThemer listToolbarHelper;

	public AppCompatDelegate appCompatDelegate;

	public PreferenceStore preferenceStore;
	public AppHelper serviceChecker;

	//Notification manager only for api26+
	public NotificationManager notificationManager;

	//List picker
	public PreferenceDialog listItemPicker;

	/**
	 * Snapshot of the "NotificationKey" text taken in initState and after each stop. On stop it is
	 * compared with the current value to decide whether NotificationService must be restarted.
	 */
	public String lastNotificationState = "";
	public String lastMessagesState = "";

	//Request code for sound picker result
	public int ringtoneRequestCode = 111;
	/**
	 * The two request codes must differ, because onActivityResult tells the two ringtone pickers
	 * apart only by this code.
	 */
	public int messagesRingtoneRequestCode = 222;

	/**
	 * Keys of every check box whose state is mirrored in the preference store. Each key must exist
	 * in the loaded preference XML, or initCheckBoxes fails on a null cast when it reads that key.
	 */
	public String[] checkBoxKeys = new String[]
		{
			"NotificationKey",
			"NotificationVibrationKey",
			"NotificationLedKey",
			"MessagesKey",
			"MessagesVibrationKey",
			"MessagesLedKey"};

	//Refresh the open list picker when the configuration changes
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// The super call must come first, because the Activity framework requires it before the
		// list picker is refreshed.
		super.onConfigurationChanged(newConfig);

		//If the list picker is open the colors must be refreshed
		if (listItemPicker != null)
		{
			listItemPicker.refreshPreference(getPreferenceManager());
		}
	}

	/**
	 * Syncs a check box with the stored text. Only the exact text "true" counts as on, so any
	 * other stored value, including an empty one, shows the box as off and disables its
	 * dependents.
	 */
	public final void setCheckBoxState(String keyString, CheckBoxPreference checkBox)
	{
		//If the notifications was on set the check box
		if (preferenceStore.getString2(keyString).equals("true"))
		{
			//Set the notification box to checked
			checkBox.setChecked(true);

			//Change the summary
			checkBox.setSummary(R.string.PreferenceOn);

			//Enable the dependent controls
			setDependentPreferencesEnabled(keyString, true);
		}
		//If the notifications slider was off set the state checkbox to off
		else
		{
			//Set the notification check box to not checked
			checkBox.setChecked(false);

			//Change the summary
			checkBox.setSummary(R.string.PreferenceOff);

			//Disable the other controls
			setDependentPreferencesEnabled(keyString, false);
		}
	}

	//Applies a boolean preference from shared preferences
	public final void applyBooleanPreference(SharedPreferences preference, String preferenceKey, String prefKey)
	{
		//If the preference was true store the enabled state
		if (preference.getBoolean(preferenceKey, true))
		{
			//Store the enabled state
			preferenceStore.putString(prefKey, "true");

			//Change the summary on the switch preference
			getPreferenceManager().findPreference(prefKey).setSummary(R.string.PreferenceOn);

			//Set the coloring, sound preferences to disabled or enabled.
			setDependentPreferencesEnabled(prefKey, true);
		}
		else
		{
			// Mirrors the unchecked state. Keep this in step with the checked branch, because the
			// services and initCheckBoxes compare against the literal texts "true" and "false".
			preferenceStore.putString(prefKey, "false");
			getPreferenceManager().findPreference(prefKey).setSummary(R.string.PreferenceOff);
			setDependentPreferencesEnabled(prefKey, false);
		}
	}

	//Sets the summary state depending on if the prefs are on or not
	public final void initCheckBoxes()
	{
		//Process the starting state of all the check boxes relating to dependent preferences
		for (int i = 0; i < checkBoxKeys.length; i++)
		{
			//Get the current iteration preference box
			CheckBoxPreference checkBox = (CheckBoxPreference) findPreference(checkBoxKeys[i]);

			//Get the preference string
			String keyString = checkBox.getKey();

			// Key texts are mapped to a command ID and then dispatched. A key that is not listed
			// keeps the ID -1 and is skipped, so a key added to checkBoxKeys also needs a case in
			// both switches here.
			int commandID = -1;

			switch (keyString)
			{
			case "NotificationKey":
				commandID = 0;
				break;

			case "NotificationVibrationKey":
				commandID = 1;
				break;

			case "NotificationLedKey":
				commandID = 2;
				break;

			case "MessagesKey":
				commandID = 3;
				break;

			case "MessagesVibrationKey":
				commandID = 4;
				break;

			case "MessagesLedKey":
				commandID = 5;
				break;
			}

			switch (commandID)
			{
			case 0:
				setCheckBoxState("NotificationKey", checkBox);
				break;

			case 1:
				setCheckBoxState("NotificationVibrationKey", checkBox);
				break;

			case 2:
				setCheckBoxState("NotificationLedKey", checkBox);
				break;

			case 3:
				setCheckBoxState("MessagesKey", checkBox);
				break;

			case 4:
				setCheckBoxState("MessagesVibrationKey", checkBox);
				break;

			case 5:
				setCheckBoxState("MessagesLedKey", checkBox);
				break;
			}
		}

		//Update the sound summaries
		updateRingtoneSummary("NotificationSoundKey");
		// Sound summaries are set here, before removeChannelDependentPreferences runs in onCreate.
		// The sound rows therefore still exist at this point even on devices where they are
		// removed afterwards.
		updateRingtoneSummary("MessagesSoundKey");
	}

	/**
	 * Every key in the list must resolve to a preference. A key that has already been removed from
	 * the screen makes findPreference return null, and setEnabled then throws.
	 */
	public final void setPreferencesEnabled(String[] preferenceKeyList, boolean enable)
	{
		//Enable or disable the specified preferences according to enable/disable value
		for (int i = 0; i < preferenceKeyList.length; i++)
		{
			getPreferenceManager().findPreference(preferenceKeyList[i]).setEnabled(enable);
		}
	}

	/**
	 * Only the master keys "NotificationKey" and "MessagesKey" affect other rows. Calls with the
	 * vibration or LED keys do nothing. When the channel exists, only the channel settings entry
	 * is toggled, because the individual rows are removed from the screen in that case.
	 */
	public final void setDependentPreferencesEnabled(String preferenceKey, boolean enable)
	{
		//Handle notifications
		if (preferenceKey.equals("NotificationKey"))
		{
			//If the api is at 26 or above enable or disable the notifications channel appropriately
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				//Notification has a channel
				if (notificationManager.getNotificationChannel("NormalNotification_ID") != null) getPreferenceManager().findPreference("NotificationExtraSettingKey").setEnabled(enable);
					//Notification doesn't have a channel
				else
				{
					// These rows still exist because no channel has been created yet, and
					// removeChannelDependentPreferences keeps them in that case.
					String[] prefs = new String[]{"NotificationVibrationKey", "NotificationLedKey", "NotificationColorLed", "NotificationSoundKey"};
					setPreferencesEnabled(prefs, enable);
				}
			}
			//Handle this in old settings
			else
			{
				String[] prefs = new String[]{"NotificationVibrationKey", "NotificationLedKey", "NotificationColorLed", "NotificationSoundKey"};
				setPreferencesEnabled(prefs, enable);
			}
		}

		//Handle messages
		if (preferenceKey.equals("MessagesKey"))
		{
			//If the api is at 26 or above enable or disable the notifications channel appropriately
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				//Notification has a channel
				if (notificationManager.getNotificationChannel("NormalMessage_ID") != null) getPreferenceManager().findPreference("MessageExtraSettingKey").setEnabled(enable);
					//Notification doesn't have a channel
				else
				{
					// This mirrors the notification branch above for the message channel.
					String[] prefs = new String[]{"MessagesVibrationKey", "MessagesLedKey", "MessagesColorLed", "MessagesSoundKey"};
					setPreferencesEnabled(prefs, enable);
				}
			}
			//Handle this in old settings
			else
			{
				String[] prefs = new String[]{"MessagesVibrationKey", "MessagesLedKey", "MessagesColorLed", "MessagesSoundKey"};
				setPreferencesEnabled(prefs, enable);
			}
		}
	}

	//Stops and, if the toggle is on, starts the services whose toggle changed since this screen was opened
	public final void updateNotificationServices()
	{
		//Update the notification service if the state was changed
		if (!lastNotificationState.equals(preferenceStore.getString2("NotificationKey")))
		{
			//If the notification is running
			if (serviceChecker.isServiceRunning(NotificationService.class)) stopService(new Intent(this, NotificationService.class));

			//If the notifications comes on and the service is not running then start it
			if (preferenceStore.getString2("NotificationKey").equals("true") && !serviceChecker.isServiceRunning(NotificationService.class))
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				{
					//Start the notifications service as foreground service
					startForegroundService(new Intent(this, NotificationService.class));
				}
				else startService(new Intent(this, NotificationService.class));
			}
		}

		//Update the message service if the state was changed
		if (!lastMessagesState.equals(preferenceStore.getString2("MessagesKey")))
		{
			//If the message is running
			if (serviceChecker.isServiceRunning(MessageService.class)) stopService(new Intent(this, MessageService.class));

			//If the notifications comes on and the service is not running then start it
			if (preferenceStore.getString2("MessagesKey").equals("true") && !serviceChecker.isServiceRunning(MessageService.class))
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				{
					//Start the messages service as foreground service
					startForegroundService(new Intent(this, MessageService.class));
				}
				else startService(new Intent(this, MessageService.class));
			}
		}
	}

	//Removes either the channel settings entries or the preferences that the channels control
	public final void removeChannelDependentPreferences()
	{
		// The cast requires both categories to be PreferenceCostumeCategory in the layout. Any
		// other type throws ClassCastException.
		PreferenceCategory normalPreferenceCategory = (PreferenceCostumeCategory) findPreference("MainNotificationKey");
		PreferenceCategory messagePreferenceCategory = (PreferenceCostumeCategory) findPreference("MainMessageNotificationKey");

		//For API 26 and above
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			//NORMAL NOTIFICATIONS
			if (notificationManager.getNotificationChannel("NormalNotification_ID") == null)
			{
				//Notification channel is not existing so remove the channel settings entry.
				normalPreferenceCategory.removePreference(getPreferenceManager().findPreference("NotificationExtraSettingKey"));
			}
			//channel exists
			else
			{
				//Remove the preferences now controlled by notification channel
				normalPreferenceCategory.removePreference(getPreferenceManager().findPreference("NotificationVibrationKey"));
				normalPreferenceCategory.removePreference(getPreferenceManager().findPreference("NotificationLedKey"));
				normalPreferenceCategory.removePreference(getPreferenceManager().findPreference("NotificationColorLed"));
				normalPreferenceCategory.removePreference(getPreferenceManager().findPreference("NotificationSoundKey"));
			}
			//MESSAGES
			if (notificationManager.getNotificationChannel("NormalMessage_ID") == null)
			{
				//Notification channel is not existing so remove the channel settings entry.
				messagePreferenceCategory.removePreference(getPreferenceManager().findPreference("MessageExtraSettingKey"));
			}
			//channel exists
			else
			{
				//Remove the preferences now controlled by notification channel
				messagePreferenceCategory.removePreference(getPreferenceManager().findPreference("MessagesVibrationKey"));
				messagePreferenceCategory.removePreference(getPreferenceManager().findPreference("MessagesLedKey"));
				messagePreferenceCategory.removePreference(getPreferenceManager().findPreference("MessagesColorLed"));
				messagePreferenceCategory.removePreference(getPreferenceManager().findPreference("MessagesSoundKey"));
			}
		}
		//ALL OLDER APIS
		else
		{
			//Remove the channel settings entries
			normalPreferenceCategory.removePreference(getPreferenceManager().findPreference("NotificationExtraSettingKey"));
			messagePreferenceCategory.removePreference(getPreferenceManager().findPreference("MessageExtraSettingKey"));
		}
	}

	/**
	 * Wrapping the base context makes resources and strings resolve in the app's chosen locale.
	 */
	@Override
	public void attachBaseContext(Context newBase)
	{
		super.attachBaseContext(LocaleHelper.applyLocale(newBase));
	}

	/**
	 * The current sound URI is passed in so the picker opens with it preselected. If the stored
	 * text is not a valid URI, it is still parsed and handed to the picker unchanged.
	 */
	public final void launchRingtonePicker(int requestCode, String title, String prefKey)
	{
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, title);

		Uri existingUri = Uri.parse(preferenceStore.getString2(prefKey));
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existingUri);
		startActivityForResult(intent, requestCode);
		NotificationSettings.this.overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
	}

	/**
	 * This uses the per-channel system settings action, which exists only from API 26. It is
	 * reached only through the channel settings entries, which are removed on older APIs.
	 */
	public final void openChannelSettings(String channelID)
	{
		Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
		intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
		intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelID);
		startActivity(intent);
	}

	//Initializes the instance state
	public final void initState()
	{
		// Must run before initCheckBoxes and removeChannelDependentPreferences, because both use
		// the store and the notification manager set up here.
		preferenceStore = new PreferenceStore(this);
		serviceChecker = new AppHelper((this));

		//Assign the service state variables
		lastNotificationState = preferenceStore.getString2("NotificationKey");
		// Captured on creation and again after each stop, so toggles are compared against the
		// state the services were last updated for.
		lastMessagesState = preferenceStore.getString2("MessagesKey");

		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void onBackPressed()
	{
		//Clean memory
		System.gc();
		finish();
		NotificationSettings.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}

	//Gets the compat delegate or creates it
	public final AppCompatDelegate getCompatDelegate()
	{
		// The delegate is created lazily on first use and then reused. Calling create again would
		// produce a second, separate delegate.
		if (appCompatDelegate == null)
		{
			appCompatDelegate = AppCompatDelegate.create(this, null);
		}
		return appCompatDelegate;
	}

	/**
	 * Each summary is updated only if its row is still on the screen. A stored value that matches
	 * no case leaves the existing summary unchanged. The cases must match the stored texts
	 * exactly, including the "(High Battery Drain)" and "(Recommended)" suffixes.
	 */
	public final void updateColorLedSummaries()
	{
		if (getPreferenceManager().findPreference("NotificationColorLed") != null)
		{
			switch (preferenceStore.getString2("NotificationColorLed"))
			{
			case "None":
				getPreferenceManager().findPreference("NotificationColorLed").setSummary(getString(R.string.ColorLedNone));
				break;

			case "Default":
				getPreferenceManager().findPreference("NotificationColorLed").setSummary(getString(R.string.ColorLedDefault));
				break;

			case "Blue":
				getPreferenceManager().findPreference("NotificationColorLed").setSummary(getString(R.string.ColorLedBlue));
				break;

			case "Green":
				getPreferenceManager().findPreference("NotificationColorLed").setSummary(getString(R.string.ColorLedGreen));
				break;

			case "Red":
				getPreferenceManager().findPreference("NotificationColorLed").setSummary(getString(R.string.ColorLedRed));
				break;

			case "Yellow":
				getPreferenceManager().findPreference("NotificationColorLed").setSummary(getString(R.string.ColorLedYellow));
				break;

			case "Cyan":
				getPreferenceManager().findPreference("NotificationColorLed").setSummary(getString(R.string.ColorLedCyan));
				break;

			case "Purple":
				getPreferenceManager().findPreference("NotificationColorLed").setSummary(getString(R.string.ColorLedPurple));
				break;

			case "Magenta":
				getPreferenceManager().findPreference("NotificationColorLed").setSummary(getString(R.string.ColorLedMagenta));
				break;

			case "White":
				getPreferenceManager().findPreference("NotificationColorLed").setSummary(getString(R.string.ColorLedWhite));
				break;

			case "Black":
				getPreferenceManager().findPreference("NotificationColorLed").setSummary(getString(R.string.ColorLedBlack));
				break;
			}
		}

		if (getPreferenceManager().findPreference("MessagesColorLed") != null)
		{
			switch (preferenceStore.getString2("MessagesColorLed"))
			{
			case "None":
				getPreferenceManager().findPreference("MessagesColorLed").setSummary(getString(R.string.ColorLedNone));
				break;

			case "Default":
				getPreferenceManager().findPreference("MessagesColorLed").setSummary(getString(R.string.ColorLedDefault));
				break;

			case "Blue":
				getPreferenceManager().findPreference("MessagesColorLed").setSummary(getString(R.string.ColorLedBlue));
				break;

			case "Green":
				getPreferenceManager().findPreference("MessagesColorLed").setSummary(getString(R.string.ColorLedGreen));
				break;

			case "Red":
				getPreferenceManager().findPreference("MessagesColorLed").setSummary(getString(R.string.ColorLedRed));
				break;

			case "Yellow":
				getPreferenceManager().findPreference("MessagesColorLed").setSummary(getString(R.string.ColorLedYellow));
				break;

			case "Cyan":
				getPreferenceManager().findPreference("MessagesColorLed").setSummary(getString(R.string.ColorLedCyan));
				break;

			case "Purple":
				getPreferenceManager().findPreference("MessagesColorLed").setSummary(getString(R.string.ColorLedPurple));
				break;

			case "Magenta":
				getPreferenceManager().findPreference("MessagesColorLed").setSummary(getString(R.string.ColorLedMagenta));
				break;

			case "White":
				getPreferenceManager().findPreference("MessagesColorLed").setSummary(getString(R.string.ColorLedWhite));
				break;

			case "Black":
				getPreferenceManager().findPreference("MessagesColorLed").setSummary(getString(R.string.ColorLedBlack));
				break;
			}
		}

		if (getPreferenceManager().findPreference("NotificationCheckKey") != null)
		{
			switch (preferenceStore.getString2("NotificationCheckKey"))
			{
			case "1 Min (High Battery Drain)":
				getPreferenceManager().findPreference("NotificationCheckKey").setSummary(getString(R.string.NotifyCheck1Min));
				break;

			case "5 Min":
				getPreferenceManager().findPreference("NotificationCheckKey").setSummary(getString(R.string.NotifyCheck5Min));
				break;

			case "10 Min":
				getPreferenceManager().findPreference("NotificationCheckKey").setSummary(getString(R.string.NotifyCheck10Min));
				break;

			case "15 Min (Recommended)":
				getPreferenceManager().findPreference("NotificationCheckKey").setSummary(getString(R.string.NotifyCheck15Min));
				break;

			case "30 Min":
				getPreferenceManager().findPreference("NotificationCheckKey").setSummary(getString(R.string.NotifyCheck30Min));
				break;

			case "1 Hour":
				getPreferenceManager().findPreference("NotificationCheckKey").setSummary(getString(R.string.NotifyCheck1Hour));
				break;

			case "3 Hour":
				getPreferenceManager().findPreference("NotificationCheckKey").setSummary(getString(R.string.NotifyCheck3Hour));
				break;

			case "6 Hour":
				getPreferenceManager().findPreference("NotificationCheckKey").setSummary(getString(R.string.NotifyCheck6Hour));
				break;

			case "12 Hour":
				getPreferenceManager().findPreference("NotificationCheckKey").setSummary(getString(R.string.NotifyCheck12Hour));
				break;

			case "24 Hour":
				getPreferenceManager().findPreference("NotificationCheckKey").setSummary(getString(R.string.NotifyCheck24Hour));
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be loaded before anything calls findPreference.
		addPreferencesFromResource(R.xml.notification_settings);

		//Initializes the required instance state
		initState();

		//Setup the toolbar
		getCompatDelegate().getSupportActionBar().setTitle(getString(R.string.MoreNotificationsPreference_TitleString));

		//Construct the list view theme maker
		listToolbarHelper = new ListViewThemer(NotificationSettings.this, getListView(), getCompatDelegate().getSupportActionBar());
		// The theme is applied once in onCreate.
		listToolbarHelper.applyTheme();

		//Initializes the check boxes appropriately
		initCheckBoxes();

		//Remove the preferences that are controlled by channels.
		removeChannelDependentPreferences();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			//Clean memory
			System.gc();
			finish();
			NotificationSettings.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
			break;
		}
		// Returning false even after handling the home item leaves the event unconsumed, so other
		// handlers can still see it.
		return false;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// The listener is removed while the screen is paused. Changes made then are not mirrored
		// into the store until the screen shows again, and only changes made while resumed are
		// mirrored.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
	{
		//Dialog
		String dialogType = "NormalListItem";

		switch (preference.getKey())
		{
		case "NotificationExtraSettingKey":
			//Open the channel notification settings
			openChannelSettings("NormalNotification_ID");
			break;

		case "NotificationColorLed":
			//PickerName
			String pickerTitle = "null";

			//Store the preference key so that the value can be processed and saved correctly
			String notLedKey = "NotificationColorLed";

			//Construct the color picker with the current theme
			listItemPicker = new PreferenceDialog(this, null, NotificationSettings.this, dialogType, notLedKey, pickerTitle);

			//Show it.
			listItemPicker.showPreference(getPreferenceManager());
			// The picker is kept in a field so that onConfigurationChanged can refresh it while it
			// is open.
			break;

		case "NotificationSoundKey":
			launchRingtonePicker(ringtoneRequestCode, getString(R.string.SelectNotificationTone), "NotificationSoundKey");
			break;

		case "NotificationCheckKey":
			//PickerName
			pickerTitle = "null";

			//Store the preference key so that the value can be processed and saved correctly
			String notCheckKey = "NotificationCheckKey";

			//Construct the list picker with the current theme
			listItemPicker = new PreferenceDialog(this, null, NotificationSettings.this, dialogType, notCheckKey, pickerTitle);

			//Show it.
			listItemPicker.showPreference(getPreferenceManager());
			break;

		case "MessageExtraSettingKey":
			//Open the channel notification settings
			openChannelSettings("NormalMessage_ID");
			break;

		case "MessagesColorLed":
			//PickerName
			pickerTitle = "null";

			//Store the preference key so that the value can be processed and saved correctly
			String meLedKey = "MessagesColorLed";

			//Construct the color picker with the current theme
			listItemPicker = new PreferenceDialog(this, null, NotificationSettings.this, dialogType, meLedKey, pickerTitle);

			//Show it.
			listItemPicker.showPreference(getPreferenceManager());
			break;

		case "MessagesSoundKey":
			launchRingtonePicker(messagesRingtoneRequestCode, getString(R.string.SelectMessageTone), "MessagesSoundKey");
			break;
		}

		// Every click is also passed to the superclass, including the clicks handled above.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	public final void updateRingtoneSummary(String keyString)
	{
		// The lookup is wrapped in a try block because an invalid or unplayable URI, or a null
		// ringtone, throws. In that case the fallback summary is shown instead.
		if (keyString != null)
		{
			try
			{
				//Set the notification sound summary
				getPreferenceManager().findPreference(keyString).setSummary(RingtoneManager.getRingtone(getApplicationContext(), Uri.parse(preferenceStore.getString2(keyString))).getTitle(NotificationSettings.this));
			}
			catch (Exception exception)
			{
				// This call sits outside the try, so it still throws if the row for this key is
				// not on the screen.
				getPreferenceManager().findPreference(keyString).setSummary(R.string.Sound_Summary);
			}
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		//If the notifications ringtone was set updated the preference
		if (requestCode == ringtoneRequestCode && resultCode == RESULT_OK)
		{
			//Set the notification sound URI
			Uri ringToneSelect = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			//If the retuned from ringtone picker uri is not null assign it to the notification sound
			if (ringToneSelect != null)
			{
				//Save the settings
				preferenceStore.putString("NotificationSoundKey", ringToneSelect.toString());

				//Update the summary
				updateRingtoneSummary("NotificationSoundKey");
			}
		}

		//If the messages ringtone was set updated the preference
		if (requestCode == messagesRingtoneRequestCode && resultCode == RESULT_OK)
		{
			//Set the notification sound URI
			Uri ringToneSelect = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			//If the retuned from ringtone picker uri is not null assign it to the notification sound
			if (ringToneSelect != null)
			{
				//Save the settings
				preferenceStore.putString("MessagesSoundKey", ringToneSelect.toString());

				//Update the summary
				updateRingtoneSummary("MessagesSoundKey");
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Registering in onResume pairs with the unregister in onPause.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		//Update the color led box summary
		updateColorLedSummaries();
	}

	/**
	 * Mirrors a changed boolean preference into the text store. Any key that is not listed, such
	 * as the color, sound or check interval keys, is ignored.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences preference, String preferenceKey)
	{
		int commandID = -1;
		switch (preferenceKey)
		{
		case "NotificationKey":
			commandID = 0;
			break;

		case "NotificationVibrationKey":
			commandID = 1;
			break;

		case "NotificationLedKey":
			commandID = 2;
			break;

		case "MessagesKey":
			commandID = 3;
			break;

		case "MessagesVibrationKey":
			commandID = 4;
			break;

		case "MessagesLedKey":
			commandID = 5;
			break;
		}

		switch (commandID)
		{
		case 0:
			applyBooleanPreference(preference, preferenceKey, "NotificationKey");
			break;

		case 1:
			applyBooleanPreference(preference, preferenceKey, "NotificationVibrationKey");
			break;

		case 2:
			applyBooleanPreference(preference, preferenceKey, "NotificationLedKey");
			break;

		case 3:
			applyBooleanPreference(preference, preferenceKey, "MessagesKey");
			break;

		case 4:
			applyBooleanPreference(preference, preferenceKey, "MessagesVibrationKey");
			break;

		case 5:
			applyBooleanPreference(preference, preferenceKey, "MessagesLedKey");
			break;
		}
	}

	/**
	 * Services are updated on stop rather than on every toggle, so the user can switch a toggle
	 * several times while the screen is open and the service restarts at most once. A toggle that
	 * ends where it started triggers no restart.
	 */
	@Override
	public void onStop()
	{
		super.onStop();

		//Update notification service running state
		updateNotificationServices();
		lastNotificationState = preferenceStore.getString2("NotificationKey");
		lastMessagesState = preferenceStore.getString2("MessagesKey");
	}
}
