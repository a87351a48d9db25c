// Stand-in for the interlaken common library: the bridge to the cloud-config library's contract.
package org.interlaken.common.cloud;

import java.util.ArrayList;
import java.util.List;

import org.interlaken.common.AndroidUtil;

public class CloudOpener {
    private static CloudContract contract;
    private static final List<Object[]> PENDING = new ArrayList<>();

    public interface CloudContract {
        void addProcessName(String[] names);

        void addAttributeListener(AndroidUtil.CloudAttributeListener listener, String... configNames);

        void addFileListener(AndroidUtil.CloudFileListener fileListener, String... configNames);

        String getStringValueWithDefault(String key, String configName, String defaultVal);

        String getStringValue(String configName, String key);
    }

    /** Sets the contract and hands it the listeners that were queued before. */
    public static synchronized void setCloudContract(CloudContract cloudContract) {
        contract = cloudContract;
        for (Object[] pending : PENDING) {
            contract.addAttributeListener((AndroidUtil.CloudAttributeListener) pending[0], (String[]) pending[1]);
        }
        PENDING.clear();
    }

    public static synchronized void addAttributeListener(AndroidUtil.CloudAttributeListener listener,
                                                         String... configNames) {
        if (contract != null) {
            contract.addAttributeListener(listener, configNames);
        } else {
            PENDING.add(new Object[]{listener, configNames});
        }
    }
}
