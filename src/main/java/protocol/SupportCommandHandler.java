/*
 * Answers which commands are supported, using a fixed table built in code and not from replies.
 * buildSupportedCommands pairs each service ID with its list of command IDs. querySupportCommand
 * walks a request's command sets in order, looks up each service ID in that table and returns 1
 * for each requested command that is listed and 0 for each that is not. The one device-dependent
 * entry is the service 1 list, which drops commands 41 and 42 when
 * DeviceModeJX.isHasFunction_2(16384) is false.
 */
package protocol;

import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.SupportCommand;
import com.yc.nadalsdk.bean.SupportCommandRequest;
import com.yc.nadalsdk.ble.open.DeviceModeJX;

import java.util.ArrayList;
import java.util.List;

public class SupportCommandHandler {
    public static SupportCommandHandler instance;

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized SupportCommandHandler getInstance(){
        if (instance == null){
            instance = new SupportCommandHandler();
        }
        return instance;
    }


    /**
     * Builds a new list on every call. Each of the 17 sets pairs a distinct service ID with an
     * immutable List.of command list, so a lookup by service ID finds at most one set.
     */
    public final List buildSupportedCommands() {
        List commandSetList = new ArrayList();
        List ota = List.of(1, 3);
        List replacement = List.of(1, 2);
        List dialPhone = List.of(1001, 1003, 1004, 1005);
        List deviceControl = List.of(2, 3, 4, 5, 6, 7, 8, 9, 13, 33, 41, 42, 49, 56, 67, 69, 70);
        // Without function bit 16384, the service 1 list is the same list minus 41 and 42.
        if (!DeviceModeJX.isHasFunction_2(16384)){
            deviceControl = List.of(2, 3, 4, 5, 6, 7, 8, 9, 13, 33, 49, 56, 67, 69, 70);
        }
        List eventHandler = List.of(1, 2, 3, 6, 7, 10, 11, 12, 13, 15, 22, 30, 31, 32, 33, 34, 35, 36, 37, 40, 42);
        List setting = List.of(1);
        List protocol = List.of(1, 3, 5, 9, 23, 28, 29, 30, 33, 34, 35, 1000);
        List msg = List.of(3, 4);
        List hrSet = List.of(1, 3);
        List bpSet = List.of(11);
        List tempSet = List.of(1, 4);
        List sportSet = List.of(1, 2, 3);
        List runDataSet = List.of(1, 2, 4, 5);
        List trackSet = List.of(1, 1000, 1001);
        List wechat = List.of(1, 2, 3, 4, 5, 8, 9, 1000, 1002);
        List weather = List.of(4, 5, 7, 8, 9, 10, 12);
        List image = List.of(1, 2, 3, 7, 8, 9, 10, 11, 17, 18);

        SupportCommandRequest.CommandSet commandSet = new SupportCommandRequest.CommandSet(8, ota);
        commandSetList.add(commandSet);
        commandSet = new SupportCommandRequest.CommandSet(4, replacement);
        commandSetList.add(commandSet);
        commandSet = new SupportCommandRequest.CommandSet(3, dialPhone);
        commandSetList.add(commandSet);
        commandSet = new SupportCommandRequest.CommandSet(1, deviceControl);
        commandSetList.add(commandSet);
        commandSet = new SupportCommandRequest.CommandSet(7, eventHandler);
        commandSetList.add(commandSet);
        commandSet = new SupportCommandRequest.CommandSet(12, setting);
        commandSetList.add(commandSet);
        commandSet = new SupportCommandRequest.CommandSet(25, protocol);
        commandSetList.add(commandSet);
        commandSet = new SupportCommandRequest.CommandSet(60, msg);
        commandSetList.add(commandSet);
        commandSet = new SupportCommandRequest.CommandSet(11, hrSet);
        commandSetList.add(commandSet);
        commandSet = new SupportCommandRequest.CommandSet(10, bpSet);
        commandSetList.add(commandSet);
        commandSet = new SupportCommandRequest.CommandSet(50, tempSet);
        commandSetList.add(commandSet);
        commandSet = new SupportCommandRequest.CommandSet(37, sportSet);
        commandSetList.add(commandSet);
        commandSet = new SupportCommandRequest.CommandSet(2, runDataSet);
        commandSetList.add(commandSet);
        commandSet = new SupportCommandRequest.CommandSet(9, trackSet);
        commandSetList.add(commandSet);
        commandSet = new SupportCommandRequest.CommandSet(39, wechat);
        commandSetList.add(commandSet);
        commandSet = new SupportCommandRequest.CommandSet(15, weather);
        commandSetList.add(commandSet);
        commandSet = new SupportCommandRequest.CommandSet(23, image);
        commandSetList.add(commandSet);
        return commandSetList;
    }
    /**
     * The result has one entry per requested set, in request order and including duplicates. Each
     * entry's list is as long as that set's command list, so the answer at index m refers to the
     * command at index m. The response code is 100000 in every case.
     */
    public Response querySupportCommand(SupportCommandRequest request){
        List inputCommandSetList = request.getCommandSetList();
        List allDefCommand = buildSupportedCommands();
        SupportCommand supportCommand = new SupportCommand();
        List commandSets = new ArrayList();
        for(int i = 0 ; i < inputCommandSetList.size() ;i++){
            SupportCommand.CommandSetResult commandSetResult = new SupportCommand.CommandSetResult();
            List commandSetsAllCommand = new ArrayList();
            int serviceID = ((SupportCommandRequest.CommandSet)inputCommandSetList.get(i)).getServiceId();
            List commands = ((SupportCommandRequest.CommandSet) inputCommandSetList.get(i)).getCommandList();
            boolean isFound = false;
            // Linear search that stops at the first set whose service ID matches.
            for (int j = 0; j < allDefCommand.size(); j++){
                int tempServiceID = ((SupportCommandRequest.CommandSet) allDefCommand.get(j)).getServiceId();
                if (tempServiceID == serviceID){
                    commandSetsAllCommand = ((SupportCommandRequest.CommandSet) allDefCommand.get(j)).getCommandList();
                    isFound = true;
                    break;
                }
            }
            commandSetResult.setServiceId(serviceID);
            List commandSet = new ArrayList();
            if (isFound){
                for (int m = 0; m < commands.size(); m++){
                    // contains compares with equals, so a requested ID matches only if it is an
                    // Integer; a Long 3 would not match the table's 3.
                    if (commandSetsAllCommand.contains(commands.get(m))){
                        commandSet.add(1);
                    }else {
                        commandSet.add(0);
                    }
                }
            }else {
                // An unknown service ID answers 0 for every requested command, so service 99 with
                // commands [1, 2] gives [0, 0].
                for (int m = 0; m < commands.size(); m++){
                  commandSet.add(0);
                }
            }
            commandSetResult.setCommandList(commandSet);
            commandSets.add(commandSetResult);
        }
        supportCommand.setCommandSetResultList(commandSets);
        return new Response(100000,supportCommand);
    }


}
