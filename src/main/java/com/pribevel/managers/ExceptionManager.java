/*
 * Turns error reports from screens into one of four reactions: a dialog that then exits the
 * process, a dialog that then goes back, a network-error dialog, or an immediate exit. Screens
 * register their names by kind (activity or fragment) and reaction (NAVIGATION or TERMINAL) in
 * four lists held by the single lazily created instance. handleError looks in those lists only for
 * TERMINAL errors. As an uncaught exception handler, it logs the error and then hands it to the
 * handler captured when the instance was created.
 */
package com.pribevel.managers;

import androidx.fragment.app.FragmentActivity;

import com.pribevel.activities.BaseActivity;
import com.pribevel.utils.DialogUtils;
import com.pribevel.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ExceptionManager implements Thread.UncaughtExceptionHandler
{
    /**
     * Names may repeat, since ArrayList allows duplicates. Each remove call drops one occurrence,
     * so a view added twice stays registered until it is removed twice.
     */
    private List<String> appTerminatingFragments    = new ArrayList<>();
    private List<String> navigationFragments        = new ArrayList<>();
    private List<String> appTerminatingActivities   = new ArrayList<>();
    private List<String> navigationActivities       = new ArrayList<>();
    private static ExceptionManager  instance;
    // The handler in place before this manager became the default one; it ends the process
    // after a crash.
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Only TERMINAL depends on registration; NETWORK, NAVIGATION and TERMINATION act for any view
     * name.
     */
    public enum errorTypes
    {
        TERMINAL, NETWORK, NAVIGATION, TERMINATION
    }
    public enum viewErrorType
    {
        NAVIGATION, TERMINAL
    }

    private ExceptionManager() {}

    public static ExceptionManager getInstance()
    {
        if (instance == null) instance = new ExceptionManager();
        return instance;
    }

    /**
     * The checks are separate ifs. A TERMINAL error for a view in neither list does nothing, and
     * one for a view in both lists shows both dialogs.
     */
    public void handleError(errorTypes errorType, String view, BaseActivity activity)
    {
        if(errorType.equals(errorTypes.TERMINAL) && isApplicationTermination(view))
        {
            alertAndTerminate( activity );
        }
        if(errorType.equals(errorTypes.TERMINAL) && isNavigateTermination(view))
        {
            alertAndNavigateOut( activity );
        }
        if(errorType.equals(errorTypes.NETWORK))
        {
            DialogUtils.showNetworkErrorOccurredDialog(activity);
        }
        if(errorType.equals(errorTypes.NAVIGATION) )
        {
            alertAndNavigateOut( activity );
        }
        if(errorType.equals(errorTypes.TERMINATION) )
        {
            terminateApp();
        }
    }

    private void alertAndTerminate(FragmentActivity activity)
    {
        DialogUtils.showAppTerminationDialog(activity, new DialogUtils.IOnAppTerminationErrorOccurredDialogListener()
        {
            @Override
            public void onTermination()
            {
                terminateApp();
            }
        });
    }

    private void alertAndNavigateOut(FragmentActivity activity)
    {
        DialogUtils.showNavigateOutDialog(activity, new DialogUtils.IOnNavigateOutErrorOccurredDialogListener()
        {
            @Override
            public void onNavigateOut()
            {
                // Goes back through the dispatcher, so an enabled registered back callback handles
                // it; otherwise the activity's default back action runs.
                activity.getOnBackPressedDispatcher().onBackPressed();
            }
        });
    }

    private void terminateApp()
    {
        System.exit( 0 );
    }

    private boolean isNavigateTermination(String view)
    {
        return navigationFragments.contains( view ) || navigationActivities.contains( view );
    }

    private boolean isApplicationTermination(String view)
    {
        return appTerminatingFragments.contains( view ) || appTerminatingActivities.contains( view );
    }

    public void addActivityToList(String activity, viewErrorType type)
    {
        // Any value other than NAVIGATION, including null, files the name under the terminating
        // list; the remove methods use the same rule.
        if(type == viewErrorType.NAVIGATION)
        {
            navigationActivities.add( activity );
        }
        else
        {
            appTerminatingActivities.add( activity );
        }
    }

    public void removeActivityFromList(String activity, viewErrorType type)
    {
        if(type == viewErrorType.NAVIGATION)
        {
            navigationActivities.remove( activity );
        }
        else
        {
            appTerminatingActivities.remove( activity );
        }
    }

    public void addFragmentToList(String fragment, viewErrorType type)
    {
        if(type == viewErrorType.NAVIGATION)
        {
            navigationFragments.add( fragment );
        }
        else
        {
            appTerminatingFragments.add( fragment );
        }
    }

    public void removeFragmentFromList(String fragment, viewErrorType type)
    {
        if(type == viewErrorType.NAVIGATION)
        {
            navigationFragments.remove( fragment );
        }
        else
        {
            appTerminatingFragments.remove( fragment );
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e)
    {
        Logger.e("AppDebugger", e.getMessage(), e);
        // Logs first, then passes the crash on so the earlier handler still runs.
        defaultHandler.uncaughtException(t, e);
    }

    public interface ExceptionManagerHolder
    {
        ExceptionManager getExceptionManager();
    }
}
