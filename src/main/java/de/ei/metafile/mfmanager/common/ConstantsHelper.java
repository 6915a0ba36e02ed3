/*
 * Gathers build and source-control metadata for a module into an AppInfo value. getAppInfo takes
 * the last segment of the given class's package name. It looks up META-INF/<segment in lower
 * case>_info.properties through the current thread's context class loader and copies that file's
 * entries into the AppInfo fields. AppInfo has only getters, and its package-private fields are
 * filled by getAppInfo.
 */
package de.ei.metafile.mfmanager.common;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class ConstantsHelper
{
    public final static class AppInfo
    {
        String compiledBy;
        String compileTime;
        String scmDate;
        String scmAuthor;
        String scmUrl;
        String revision;
        String group;
        String version;
        String packageName;
        String module;

        public String getPackageName()
        {
            return packageName;
        }
        public String getCompiledBy()
        {
            return compiledBy;
        }
        public String getCompileTime()
        {
            return compileTime;
        }
        public String getModuleName()
        {
            return module;
        }
        public String getGroup()
        {
            return group;
        }
        public String getRevision()
        {
            return revision;
        }
        public String getScmAuthor()
        {
            return scmAuthor;
        }
        public String getScmDate()
        {
            return scmDate;
        }
        public String getScmUrl()
        {
            return scmUrl;
        }
        public String getVersion()
        {
            return version;
        }
    };

    public static AppInfo getAppInfo(final Class<?> constantsClass)
    {
        AppInfo result = new AppInfo();

        final String appName = getPackageName(constantsClass);
        result.packageName = appName;

        final ClassLoader cl = Thread.currentThread().getContextClassLoader();

        // Example: a class in package de.ei.metafile.mfmanager.common yields "common" and the
        // resource META-INF/common_info.properties.
        final String projectInfoFilename = "META-INF/"+appName.toLowerCase()+"_info.properties";
        final URL url = cl.getResource(projectInfoFilename);

        // If the resource is absent, or opening or loading it throws IOException, only packageName
        // is set and every other getter returns null.
        if (url != null)
        {
            try
            (
                InputStream is = url.openStream()
            )
            {
                Properties p = new Properties();
                p.load(is);

                // Each key missing from the file leaves its field null, because Properties.get
                // returns null for it.
                result.module = (String)p.get("Module-Name");
                result.version = (String)p.get("Module-Version");
                result.group = (String)p.get("Module-Group");
                result.revision = (String)p.get("SCM-Revision");
                result.scmUrl = (String)p.get("SCM-Url");
                result.scmAuthor = (String)p.get("SCM-Author");
                result.scmDate = (String)p.get("SCM-Date");
                result.compileTime = (String)p.get("Compile-Time");
                result.compiledBy = (String)p.get("Compiled-By");
            }
            catch (final IOException e)
            {
            }
        }

        return result;
    }

    private static String getPackageName(final Class<?> constantsClass)
    {
        String appName = constantsClass.getPackage().getName();
        // When there is no period, lastIndexOf gives -1, so the substring starts at 0 and the
        // whole name is kept. Otherwise only the text after the last period remains, e.g.
        // "mfmanager" from "de.ei.metafile.mfmanager".
        final int indexOfPeriod = appName.lastIndexOf('.');
        if (indexOfPeriod < appName.length())
        {
            appName = appName.substring(indexOfPeriod+1);
        }
        return appName;
    }
}
