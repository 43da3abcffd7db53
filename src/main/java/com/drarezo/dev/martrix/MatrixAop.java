/*
 * Installs the Matrix performance monitor once per process, as AspectJ after-advice on the
 * application's onCreate; if Matrix is already installed it does nothing. Three switches read from
 * DynamicConfigImpl shape the setup. The trace plugin is registered in every case, with its FPS
 * and trace features set by those switches. The resource-leak, IO and SQLiteLint plugins are added
 * only when matrix is enabled. After Matrix.init, either every registered plugin is started or
 * only the trace plugin is.
 */
package com.drarezo.dev.martrix;

import android.app.Application;

import androidx.annotation.NonNull;

import com.drarezo.log.MLog;
import com.tencent.matrix.Matrix;
import com.tencent.matrix.iocanary.IOCanaryPlugin;
import com.tencent.matrix.iocanary.config.IOConfig;
import com.tencent.matrix.resource.ResourcePlugin;
import com.tencent.matrix.resource.config.ResourceConfig;
import com.tencent.matrix.trace.TracePlugin;
import com.tencent.matrix.trace.config.TraceConfig;
import com.tencent.sqlitelint.SQLiteLint;
import com.tencent.sqlitelint.SQLiteLintPlugin;
import com.tencent.sqlitelint.config.SQLiteLintConfig;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;

public class MatrixAop {
    /**
     * Builds the SQLiteLint config in CUSTOM_NOTIFY callback mode; init passes the result to
     * SQLiteLintPlugin.
     */
    public static SQLiteLintConfig initSQLiteLintConfig() {
        SQLiteLintConfig sqLiteLintConfig;
        try {
            sqLiteLintConfig = new SQLiteLintConfig(SQLiteLint.SqlExecutionCallbackMode.CUSTOM_NOTIFY);
        } catch (Throwable t) {
            sqLiteLintConfig = new SQLiteLintConfig(SQLiteLint.SqlExecutionCallbackMode.CUSTOM_NOTIFY);
        }
        return sqLiteLintConfig;
    }

    /**
     * Runs after every execution of BaseApplication.onCreate, whatever its arguments;
     * point.getThis() is the application instance that just ran onCreate.
     */
    @After("execution(*  com.drarezo.base.BaseApplication.onCreate(..))")
    public void init(@NonNull final JoinPoint point) {
        // Guard so that a second run of onCreate in the same process does not build or init Matrix
        // again.
        if(Matrix.isInstalled()){
            return;
        }
        Application application = (Application) point.getThis();
        // This one config object supplies the three flags below and is also handed to each
        // plugin's config builder.
        DynamicConfigImpl dynamicConfig = new DynamicConfigImpl();
        boolean matrixEnable = dynamicConfig.isMatrixEnable();
        boolean fpsEnable = dynamicConfig.isFPSEnable();
        boolean traceEnable = dynamicConfig.isTraceEnable();

        MLog.v("BaseApplication.onCreate#init Matrix");

        // Matrix 初始化
        Matrix.Builder builder = new Matrix.Builder(application);
        builder.patchListener(new MatrixPluginListener(application));

        // trace 模块
        TraceConfig traceConfig = new TraceConfig.Builder()
                .dynamicConfig(dynamicConfig)
                .enableFPS(fpsEnable)
                .enableEvilMethodTrace(traceEnable)
                .enableAnrTrace(traceEnable)
                .enableStartup(traceEnable)
                .splashActivities("com.drarezo.start.activity.SplashActivity;")
                .isDebug(false)
                .isDevEnv(false)
                .build();
        // Kept in a local because, when matrix is disabled, this plugin is started directly
        // instead of through startAllPlugins.
        TracePlugin tracePlugin = new TracePlugin(traceConfig);
        builder.plugin(tracePlugin);

        // With matrixEnable false none of these three plugins is created, so trace is the only
        // registered plugin.
        if (matrixEnable) {
            // resource 模块
            ResourceConfig resourceConfig = new ResourceConfig.Builder()
                    .dynamicConfig(dynamicConfig)
                    // set dump HPROF file
                    .setDumpHprof(false)
                    // set detect debug
                    .setDetectDebuger(true)
                    .build();
            ResourcePlugin resourcePlugin = new ResourcePlugin(resourceConfig);
            builder.plugin(resourcePlugin);
            ResourcePlugin.activityLeakFixer(application);
            // IO 模块
            IOConfig ioConfig = new IOConfig.Builder()
                    .dynamicConfig(dynamicConfig)
                    .build();
            IOCanaryPlugin ioCanaryPlugin = new IOCanaryPlugin(ioConfig);
            builder.plugin(ioCanaryPlugin);

            // SQLiteLint
            SQLiteLintConfig sqlLiteLintConfig = initSQLiteLintConfig();
            SQLiteLintPlugin sqLiteLintPlugin = new SQLiteLintPlugin(sqlLiteLintConfig);
            builder.plugin(sqLiteLintPlugin);
        }

        // 安装Matrix
        Matrix.init(builder.build());

        // 启动plugin
        if (matrixEnable) {
            // Plugins must be added to the builder before Matrix.init; startAllPlugins then starts
            // every plugin added above: trace, resource, IO and SQLiteLint.
            Matrix.with().startAllPlugins();
        } else {
            // Trace is the only plugin registered on this path, so it is started on its own.
            tracePlugin.start();
        }
        MLog.v("Matrix.HackCallback", "end:%s", System.currentTimeMillis());
    }
}
