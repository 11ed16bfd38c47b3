/*
 * Keeps a process-wide locale state backed by shared preferences: a selected API locale that
 * callers stage, and a current API locale that the rest of the code reads. On first access the
 * constructor restores the current locale from the stored "apiLocale" string, or falls back to the
 * device locale. setApiLocale, commitLocale and discardLocale then form a stage, persist or revert
 * cycle. Separately, it rebuilds a Context's resource configuration for a UI language chosen from
 * preferences. It also persists a country lock, a physical locale and a region code, and the locks
 * reset the app-base-locale flags.
 */
package com.torderex.sharedcode.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.torderex.sharedcode.R;
import com.torderex.sharedcode.application.ViceApplication;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class LocaleHelper
{
  public static final String LOCALE_EN_US = "en_us";
  public static final String LOCALE_EN_UK = "en_uk";
  public static final String LOCALE_EN_CA = "en_ca";
  public static final String LOCALE_FR_CA = "fr_ca";
  public static final String LOCALE_DE = "de";

  /**
   * Lazily created singleton shared by both getInstance overloads.
   */
  private static LocaleHelper helper;
  /**
   * Staged locale; it differs from currentApiLocale only between setApiLocale and commitLocale or
   * discardLocale.
   */
  private Locale selectedApiLocale;
  /**
   * Committed locale, read by getApiLocale, getLanguage and getEdition.
   */
  private Locale currentApiLocale;
  SharedPreferences preferences;
  /**
   * Cached copies of preference values; null or empty makes the next getter read preferences
   * again.
   */
  private String userPhysicalRegionCode;
  private String userPhysicalLocale;
  // language, optional "_country", optional "_#script" as produced by Locale.toString()
  private static final Pattern localeMatcher = Pattern.compile("^([^_]*)(_([^_]*)(_#(.*))?)?$");
  /**
   * Restores the locales from the "apiLocale" preference, which commitLocale writes as
   * Locale.toString(). The lowercased value chooses the branch, so a stored "en_CA" matches
   * LOCALE_EN_CA and is parsed from its original case into Locale("en", "CA"). Any value other
   * than the three codes listed and en_uk, "de" included, falls to Locale.US.
   */
  private LocaleHelper(Context context)
  {
    preferences = PreferenceManager.getInstance(context).getPrefs();
    String localeString = preferences.getString("apiLocale", "");
    if (localeString.isEmpty())
    {
      selectedApiLocale = getDeviceLocale();
      currentApiLocale = selectedApiLocale;
    }
    else
    {
      switch (localeString.toLowerCase())
      {
        case LOCALE_EN_US:
        case LOCALE_EN_CA:
        case LOCALE_FR_CA:
          selectedApiLocale = getLocale(localeString);
          currentApiLocale = selectedApiLocale;
          break;
        default:
          if (localeString.toLowerCase().equals(LOCALE_EN_UK))
          {
            // Builds the locale directly rather than through getLocale; Locale uppercases the
            // country, so commitLocale later stores "en_UK", which lowercases back to
            // LOCALE_EN_UK.
            selectedApiLocale = new Locale("en", "uk");
            currentApiLocale = selectedApiLocale;
          }
          else
          {
            selectedApiLocale = Locale.US;
            currentApiLocale = selectedApiLocale;
          }
      }
    }
  }

  /**
   * Parses an underscore- or hyphen-separated string into a Locale, or returns null. Example:
   * "fr-CA" becomes "fr_CA", giving group 1 "fr" and group 3 "CA", so Locale("fr", "CA"). An empty
   * string, or one with a third segment not starting with "_#" such as "a_b_c", yields null.
   */
  private Locale getLocale(String locale)
  {
    Locale ret = null;

    String localeString = locale.replace('-', '_');
    Matcher m = localeMatcher.matcher(localeString);
    if (m.find())
    {
      if (TextUtils.isEmpty(m.group(5)))
      {
        if (TextUtils.isEmpty(m.group(3)))
        {
          if (!TextUtils.isEmpty(m.group(1)))
          {
            ret = new Locale(m.group(1));
          }
        }
        else
        {
          ret = new Locale(m.group(1), m.group(3));
        }
      }
      else
      {
        // The text after "_#" is passed as the Locale variant argument.
        ret = new Locale(m.group(1), m.group(3), m.group(5));
      }
    }

    return ret;
  }

  public static LocaleHelper getInstance()
  {
    return LocaleHelper.getInstance(ViceApplication.getContext());
  }

  /**
   * Not synchronized; the context is used only when the instance is first built, and later calls
   * ignore it.
   */
  public static LocaleHelper getInstance(Context context)
  {
    if (helper == null)
    {
      helper = new LocaleHelper(context);
    }
    return helper;
  }

  public Locale getApiLocale()
  {
    return currentApiLocale;
  }

  public Locale getSelectedApiLocale()
  {
    return selectedApiLocale;
  }

  /**
   * Only stages the locale; nothing treats it as current until commitLocale. Returns the singleton
   * so calls can chain.
   */
  public LocaleHelper setApiLocale(Locale locale)
  {
    selectedApiLocale = locale;
    return helper;
  }

  /**
   * Reads the system-wide configuration, not the app's, taking the first preferred locale on
   * Android N and later.
   */
  private Locale getDeviceLocale()
  {
    Locale locale;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
    {
      locale = Resources.getSystem().getConfiguration().getLocales().get(0);
    }
    else
    {
      locale = Resources.getSystem().getConfiguration().locale;
    }
    return locale;
  }

  /**
   * commit() writes synchronously, so the value is stored before the method returns and the
   * constructor restores it on the next process start.
   */
  public void commitLocale()
  {
    currentApiLocale = selectedApiLocale;
    preferences.edit().putString("apiLocale", currentApiLocale.toString()).commit();
  }

  /**
   * Each lockCountry method writes its own lock key with the given value and clears the other four
   * lock keys. It then records the matching physical locale and clears both app-base-locale flags,
   * committing each write separately.
   */
  public void lockCountryEN_CA(boolean lockCA)
  {
    preferences.edit().putBoolean("lockEN_CA", lockCA).commit();
    preferences.edit().putBoolean("lockFR_CA", false).commit();
    preferences.edit().putBoolean("lockUS", false).commit();
    preferences.edit().putBoolean("lockEN_UK", false).commit();
    preferences.edit().putBoolean("lockDE", false).commit();

    setUserPhysicalLocale("ca");
    preferences.edit().putBoolean("AppBaseLocaleChanged", false).commit();
    preferences.edit().putBoolean("defaultAppBaseLocaleUsed", false).commit();
  }
  /**
   * Records "ca" as the physical locale, the same as the English Canadian lock.
   */
  public void lockCountryFR_CA(boolean lockCA)
  {
    preferences.edit().putBoolean("lockFR_CA", lockCA).commit();
    preferences.edit().putBoolean("lockEN_CA", false).commit();
    preferences.edit().putBoolean("lockUS", false).commit();
    preferences.edit().putBoolean("lockEN_UK", false).commit();
    preferences.edit().putBoolean("lockDE", false).commit();

    setUserPhysicalLocale("ca");
    preferences.edit().putBoolean("AppBaseLocaleChanged", false).commit();
    preferences.edit().putBoolean("defaultAppBaseLocaleUsed", false).commit();
  }

  public void lockCountryUS(boolean lockUS)
  {
    preferences.edit().putBoolean("lockUS", lockUS).commit();
    preferences.edit().putBoolean("lockEN_CA", false).commit();
    preferences.edit().putBoolean("lockFR_CA", false).commit();
    preferences.edit().putBoolean("lockEN_UK", false).commit();
    preferences.edit().putBoolean("lockDE", false).commit();

    setUserPhysicalLocale("us");
    preferences.edit().putBoolean("AppBaseLocaleChanged", false).commit();
    preferences.edit().putBoolean("defaultAppBaseLocaleUsed", false).commit();
  }

  public void lockCountryUK(boolean lockUK)
  {
    preferences.edit().putBoolean("lockEN_UK", lockUK).commit();
    preferences.edit().putBoolean("lockUS", false).commit();
    preferences.edit().putBoolean("lockEN_CA", false).commit();
    preferences.edit().putBoolean("lockFR_CA", false).commit();
    preferences.edit().putBoolean("lockDE", false).commit();

    setUserPhysicalLocale("uk");
    preferences.edit().putBoolean("AppBaseLocaleChanged", false).commit();
    preferences.edit().putBoolean("defaultAppBaseLocaleUsed", false).commit();
  }
  public void lockCountryDE(boolean lockDE)
  {

    preferences.edit().putBoolean("lockDE", lockDE).commit();
    preferences.edit().putBoolean("lockEN_UK", false).commit();
    preferences.edit().putBoolean("lockUS", false).commit();
    preferences.edit().putBoolean("lockEN_CA", false).commit();
    preferences.edit().putBoolean("lockFR_CA", false).commit();

    setUserPhysicalLocale("de");
    preferences.edit().putBoolean("AppBaseLocaleChanged", false).commit();
    preferences.edit().putBoolean("defaultAppBaseLocaleUsed", false).commit();
  }

  public void discardLocale()
  {
    selectedApiLocale = currentApiLocale;
  }

  /**
   * Returns the committed locale's language, cut at the first underscore if it contains one.
   */
  public String getLanguage()
  {
    String compare = "_";
    String l = currentApiLocale.getLanguage();
    if (l.contains(compare))
    {
      String[] langSplit = l.split("_");

      return langSplit[0];
    }
    else
    {
      return currentApiLocale.getLanguage();
    }

  }

  /**
   * Maps the committed locale's lowercased toString() to a display string. For example,
   * Locale("en", "CA") gives "en_ca" and R.string.english_ca, while an unlisted locale such as
   * Locale("en", "GB") gives "en_gb" and returns null.
   */
  public String getEdition(Context context)
  {
    String string;
    switch (currentApiLocale.toString().toLowerCase())
    {
      case LocaleHelper.LOCALE_EN_US:
        string = context.getResources().getText(R.string.english_us).toString();
        break;
      case LocaleHelper.LOCALE_EN_CA:
        string = context.getResources().getText(R.string.english_ca).toString();
        break;
      case LocaleHelper.LOCALE_FR_CA:
        string = context.getResources().getText(R.string.french_ca).toString();
        break;
      case LocaleHelper.LOCALE_EN_UK:
        string = context.getResources().getText(R.string.english_uk).toString();
        break;
      case LocaleHelper.LOCALE_DE:
        string = context.getResources().getText(R.string.german_de).toString();
        break;
      default:
        string = null;
    }
    return string;
  }

  /**
   * Treats the whole argument as a language code and also replaces the JVM default locale. On
   * Android N and later a new Context is returned and the given one is left as it was. Earlier
   * versions change the context's resources in place and return the same context, so callers
   * should use the returned value.
   */
  public Context setLocaleResource(Context context, String localLanguage)
  {
    Locale locale = new Locale(localLanguage);
    Locale.setDefault(locale);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
    {
      return updateResources(context, locale);
    }
    else
    {
      return updateResourcesLegacy(context, locale);
    }
  }

  private Context updateResources(Context context, Locale locale)
  {
    // Copies the configuration so the original resources keep their locale.
    Configuration configuration = new Configuration(context.getResources().getConfiguration());
    configuration.setLocale(locale);
    configuration.setLayoutDirection(locale);

    return context.createConfigurationContext(configuration);
  }

  @SuppressWarnings("deprecation")
  private Context updateResourcesLegacy(Context context, Locale locale)
  {
    Resources resources = context.getResources();

    Configuration configuration = new Configuration(resources.getConfiguration());
    configuration.locale = locale;

    // setLayoutDirection is available only from API 17.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
    {
      configuration.setLayoutDirection(locale);
    }

    resources.updateConfiguration(configuration, resources.getDisplayMetrics());

    return context;
  }

  /**
   * Reads the application context's configuration, taking the first locale on Android N and later.
   */
  public String getResourcesLanguage()
  {
    Resources resources;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
    {
      resources = ViceApplication.getContext().getResources();
      Configuration configuration = resources.getConfiguration();
      LocaleList list = configuration.getLocales();
      Locale locale = list.get(0);
      return locale.getLanguage();
    }
    else
    {
      resources = ViceApplication.getContext().getResources();
      return resources.getConfiguration().locale.getLanguage();
    }
  }

  /**
   * Chooses the UI language in priority order: first a language picked in the picker, then a
   * one-shot "changeAppBaseLocale" request using the committed API locale's language; otherwise it
   * returns the context unchanged. Flag writes use apply(), so they are asynchronous.
   */
  public Context setAppBaseLocale(Context context)
  {
    Timber.d("setAppBaseLocale");
    SharedPreferences.Editor edit = preferences.edit();
    String languageTag = preferences.getString("languagePicked", "");
    // Both conditions are needed; a set picker flag with an empty "languagePicked" falls through
    // to the next checks.
    if (preferences.getBoolean("languagePickerUsed", false) && !languageTag.isEmpty())
    {
      edit.putBoolean("AppBaseLocaleChanged", true);
      edit.putBoolean("defaultAppBaseLocaleUsed", false);
      edit.apply();
      return setLocaleResource(context, languageTag);
    }
    else if (preferences.getBoolean("changeAppBaseLocale", false))
    {
      // Clearing the flag first makes this request apply only once; this branch leaves
      // AppBaseLocaleChanged and defaultAppBaseLocaleUsed unchanged.
      edit.putBoolean("changeAppBaseLocale", false).apply();
      return setLocaleResource(context, getInstance().getLanguage().toLowerCase());
    }
    else
    {
      edit.putBoolean("AppBaseLocaleChanged", false);
      edit.putBoolean("defaultAppBaseLocaleUsed", true);
      edit.apply();
    }
    return context;
  }

  /**
   * Returns "" when nothing is stored; an empty cache makes every call read preferences again.
   */
  public String getUserPhysicalRegionCode()
  {
    if (userPhysicalRegionCode == null || userPhysicalRegionCode.isEmpty())
    {
      userPhysicalRegionCode = preferences.getString("userPhysicalRegionCode", "");
    }
    return userPhysicalRegionCode;
  }

  public String getUserPhysicalLocale()
  {
    if(userPhysicalLocale == null || userPhysicalLocale.isEmpty()){
      userPhysicalLocale = preferences.getString("userPhysicalLocale", "");
    }
    return userPhysicalLocale;
  }

  /**
   * Updates the cache and the preference together with a synchronous commit; setUserPhysicalLocale
   * does the same for its key.
   */
  public void setUserPhysicalRegionCode(String physicalRegionCode){
    this.userPhysicalRegionCode = physicalRegionCode;
    preferences.edit().putString("userPhysicalRegionCode", userPhysicalRegionCode).commit();
  }

  public void setUserPhysicalLocale(String physicalLocale){
    this.userPhysicalLocale = physicalLocale;
    preferences.edit().putString("userPhysicalLocale", userPhysicalLocale).commit();
  }

}
