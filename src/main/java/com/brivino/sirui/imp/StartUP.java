/*
 * Registers, in one static pass, the remote operations the client can issue, each keyed by an
 * entity class plus an operation name such as "LOGIN", "query" or "update". StartUp first calls
 * regJsonDateParser, then passes two service objects to ServiceFactory.addService and a long
 * series of ServiceDefineBase objects to ServiceFactory.addServiceDefine. Each define pairs a
 * request converter, which turns an entity into a flat String array, with an optional decoder that
 * turns the JSON reply into a single object or a PageResult. StartUp is the only code shown that
 * fills ServiceFactory, so requests for these pairs rely on it having run.
 */
package com.brivino.sirui.imp;

import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.ServiceDefineBase;
import com.brivino.sirui.framework.service.ServiceFactory;
import com.brivino.sirui.imp.codec.AlarmConfirmDecoder;
import com.brivino.sirui.imp.codec.AuthCodeDecoder;
import com.brivino.sirui.imp.codec.BingdingAuthCodeDecoder;
import com.brivino.sirui.imp.codec.CommandTempResultDecoder;
import com.brivino.sirui.imp.codec.ControlResultDecoder;
import com.brivino.sirui.imp.codec.CustomerParameterConvertor;
import com.brivino.sirui.imp.codec.CustomerResultDecoder;
import com.brivino.sirui.imp.codec.HiddenTripDecoder;
import com.brivino.sirui.imp.codec.IMResultDecoder;
import com.brivino.sirui.imp.codec.IMUnReadDecoder;
import com.brivino.sirui.imp.codec.LoginCustomerResultDecoder;
import com.brivino.sirui.imp.codec.MessageSwitchResultDecoder;
import com.brivino.sirui.imp.codec.OrderStartAddResultDecoder;
import com.brivino.sirui.imp.codec.PermissionResultDecoder;
import com.brivino.sirui.imp.codec.SLBResultDecoder;
import com.brivino.sirui.imp.codec.SerialsPageResultDecoder;
import com.brivino.sirui.imp.codec.TakeAuthResultDecoder;
import com.brivino.sirui.imp.codec.TotalStatisticsDetailDecoder;
import com.brivino.sirui.imp.codec.ValidLoginResultDecoder;
import com.brivino.sirui.imp.codec.VehicleAuthDecoder;
import com.brivino.sirui.imp.codec.VehicleBasicDecoder;
import com.brivino.sirui.imp.codec.VehicleModePageResultDecoder;
import com.brivino.sirui.imp.codec.VehicleSeriesModelDecoder;
import com.brivino.sirui.imp.service.AlarmService;
import com.brivino.sirui.imp.service.CustomerService;
import com.brivino.sirui.imp.service.VehicleCommandService;
import com.brivino.sirui.model.entity.online4s.CarSaleInfo;
import com.brivino.sirui.model.entity.online4s.EndPoint;
import com.brivino.sirui.model.entity.online4s.ExtendedWarranty;
import com.brivino.sirui.model.entity.online4s.PhoneSet;
import com.brivino.sirui.model.entity.online4s.Product;
import com.brivino.sirui.model.entity.online4s.RentCar;
import com.brivino.sirui.model.entity.online4s.SecondHandcar;
import com.brivino.sirui.model.entity.phoneapp.VehicleCommand;
import com.brivino.sirui.model.entity.portal.Alarm;
import com.brivino.sirui.model.entity.portal.AuthCode;
import com.brivino.sirui.model.entity.portal.AuthVehicle;
import com.brivino.sirui.model.entity.portal.CommandTemp;
import com.brivino.sirui.model.entity.portal.ControlLog;
import com.brivino.sirui.model.entity.portal.Customer;
import com.brivino.sirui.model.entity.portal.Department;
import com.brivino.sirui.model.entity.portal.FuelStatistics;
import com.brivino.sirui.model.entity.portal.IM;
import com.brivino.sirui.model.entity.portal.LoginCustomer;
import com.brivino.sirui.model.entity.portal.MessageSwitch;
import com.brivino.sirui.model.entity.portal.OrderStartInfo;
import com.brivino.sirui.model.entity.portal.OrderStartRemind;
import com.brivino.sirui.model.entity.portal.Permission;
import com.brivino.sirui.model.entity.portal.QrLogin;
import com.brivino.sirui.model.entity.portal.Reservation;
import com.brivino.sirui.model.entity.portal.Retrieve;
import com.brivino.sirui.model.entity.portal.Terminal;
import com.brivino.sirui.model.entity.portal.TotalStatistics;
import com.brivino.sirui.model.entity.portal.Trip;
import com.brivino.sirui.model.entity.portal.TripDay;
import com.brivino.sirui.model.entity.portal.ValidAuth;
import com.brivino.sirui.model.entity.portal.ValidLogin;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.model.entity.portal.VehicleModel;
import com.brivino.sirui.model.entity.portal.VehicleSerial;
import com.brivino.sirui.model.entity.portal.VehicleSeriesModel;
import com.brivino.sirui.model.entity.portal.VehicleStatus;
import com.brivino.sirui.model.entity.portal.XuFeiEntity;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.codec.ParameterConvertor;
import com.brivino.sirui.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state of its own, since every registration lands in ServiceFactory. Calling StartUp
 * twice adds every define a second time, and what that does depends on how ServiceFactory treats a
 * repeated key.
 */
public class StartUP {

    /**
     * Builds defines in two ways. The four- or five-argument constructor passes the class,
     * operation name, request converter, result decoder and, for LOGIN and CONTROL only, a service
     * object. The two-argument constructor is followed by chained setters (setRequestConverter,
     * setPageDecoder, setObjDecoder) that return the define, so the chain can be handed straight
     * to addServiceDefine. A define given only a request converter gets no decoder from this
     * method.
     */
    public static void StartUp() {
        // Called first, ahead of every registration; as shown its body has no statements, so it
        // changes no state.
        regJsonDateParser();
        // Binds whole service objects to an entity class, apart from the per-operation defines;
        // LoginCustomer and Alarm are the two classes given one here. The LOGIN define below
        // builds its own CustomerService instance instead of reusing this one, so the two are
        // distinct objects.
        ServiceFactory.addService(LoginCustomer.class, new CustomerService());
        ServiceFactory.addService(Alarm.class, new AlarmService());
        // LOGIN sends thirteen named LoginCustomer fields, in the order of this array, and
        // LoginCustomerResultDecoder turns the reply into the result; the define also carries its
        // own CustomerService.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(LoginCustomer.class, "LOGIN", new ParameterConvertor(new String[]{"UserName", "PassWord", "Version", "PhoneType", "PhoneID", "PhoneToken", "OsVersion", "IsBackground", "Input1", "Input2", "Exhibition", "QrCodeID", "Authcode"}), new LoginCustomerResultDecoder(), new CustomerService()));
        // LOGOUT and CUSTOMER_CHGPWD register only a request converter, so this code attaches no
        // decoder to their replies.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(LoginCustomer.class, "LOGOUT")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"PhoneID"})));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(LoginCustomer.class, "CUSTOMER_CHGPWD")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"UserName", "AuthCode", "Password", "WithEncrypt"})));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(Retrieve.class, "add")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"Name", "Vin", "Phone", "Email", "PlateNumber", "Type", "IdNumber", "Msisdn"})));
        // CONTROL is the only define on VehicleCommand and, like LOGIN, passes a service object as
        // the fifth argument; only the four Input fields are sent, and ControlResultDecoder parses
        // the reply.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(VehicleCommand.class, "CONTROL", new ParameterConvertor(new String[]{"Input1", "Input2", "Input3", "Input4"}), new ControlResultDecoder(), new VehicleCommandService()));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(AuthCode.class, "update")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"Phone"})));
        // First of two Customer "update" defines; the one further down uses
        // CustomerParameterConvertor instead of this field list, and which of them is kept for the
        // pair depends on how ServiceFactory handles a repeated key.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(Customer.class, "update")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"Name", "CustomerSex", "CustomerBirthday", "CustomerUserName", "CustomerPassword", "CustomerPhone", "CustomerEmail", "CustomerAddress", "CustomerIDNumber", "WithEncrypt"})));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(Vehicle.class, "update")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"EntityID", "VehicleModelID", "PlateNumber", "Color", "Vin", "SaleDate", "SerialNumber", "Msisdn", "InstallDate", "Barcode"})));
        // VEHICLE_BIND builds its request by hand as alternating name/value strings with
        // lower-camel names, unlike the capitalised names given to ParameterConvertor.
        // String.valueOf turns the model ID into text, so a model ID of 12 and serial number S
        // yields {"vehicleModelID", "12", "imei", S}; the serial number is sent as the imei value.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(Vehicle.class, "VEHICLE_BIND")
                                                .setRequestConverter(new IConverter<Vehicle, String[]>() {
                                                    @Override
                                                    public String[] converter(Vehicle entity) throws Exception {
                                                        return new String[]{"vehicleModelID", String.valueOf(entity.getVehicleModelID()),
                                                                "imei", entity.getSerialNumber()};
                                                    }
                                                }));
        // The XuFeiEntity query sends no parameters and reads a list reply through a custom page
        // decoder.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(XuFeiEntity.class, "query")
                                                .setRequestConverter(new IConverter<XuFeiEntity, String[]>() {

                                                    @Override
                                                    public String[] converter(XuFeiEntity entity) throws Exception {
                                                        // An empty array means no name/value pairs are added
                                                        // to the request.
                                                        return new String[]{};
                                                    }
                                                })
                                                .setPageDecoder(new IConverter<JSONObject, PageResult<XuFeiEntity>>() {
                                                    @Override
                                                    public PageResult<XuFeiEntity> converter(JSONObject entity) throws Exception {
                                                        // Only the entity list is set on this PageResult;
                                                        // any other fields it has keep whatever its
                                                        // constructor gives them.
                                                        PageResult<XuFeiEntity> pageResult = new PageResult<>();
                                                        List<XuFeiEntity> result = new ArrayList<>();
                                                        // Expects the reply shaped as {"entity":
                                                        // {"vehicleXuFeis": [...]}}. org.json's
                                                        // getJSONObject and getJSONArray throw JSONException
                                                        // when a key is missing or has the wrong type, so a
                                                        // reply without this nesting fails the decode
                                                        // instead of returning an empty list. An empty array
                                                        // gives an empty list.
                                                        JSONArray jl = entity.getJSONObject("entity").getJSONArray("vehicleXuFeis");
                                                        for (int i = 0; i < jl.length(); i++) {
                                                            JSONObject jo = jl.getJSONObject(i);
                                                            // Each array element is mapped to a new XuFeiEntity
                                                            // by JSONUtil.fromJson, keeping the array's order;
                                                            // an element that is not a JSON object makes
                                                            // getJSONObject throw.
                                                            result.add(JSONUtil.fromJson(jo, XuFeiEntity.class));
                                                        }
                                                        pageResult.setEntityList(result);
                                                        return pageResult;
                                                    }
                                                }));
        // Uses the same name/value layout as VEHICLE_BIND but is keyed by vehicleID, so a vehicle
        // with ID 7 and serial S becomes {"vehicleID", "7", "imei", S}.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(Vehicle.class, "VEHICLE_CHANGETERMINAL")
                                                .setRequestConverter(new IConverter<Vehicle, String[]>() {
                                                    @Override
                                                    public String[] converter(Vehicle entity) throws Exception {
                                                        return new String[]{"vehicleID", String.valueOf(entity.getVehicleID()), "imei", entity.getSerialNumber()};
                                                    }
                                                }));
        // Department and VehicleSerial queries both send BrandID, while VehicleModel sends
        // SeriesID. Later defines for the VehicleSerial and VehicleModel query pairs attach page
        // decoders to the same pairs.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(Department.class, "query")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"BrandID"})));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(VehicleSerial.class, "query")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"BrandID"})));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(VehicleModel.class, "query")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"SeriesID"})));
        // Reservation add and update share most fields, but update also sends ReservationID,
        // ReservationType and MaintenOrderID and leaves out MaintenType.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(Reservation.class, "add")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"DepID", "VehicleID", "ExpectMaintenDate", "Memo", "MaintenType"})));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(Reservation.class, "update")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"ReservationID", "ReservationType", "DepID", "VehicleID", "ExpectMaintenDate", "Memo", "MaintenOrderID"})));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(ExtendedWarranty.class, "query")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"VehicleModeID"})));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(ExtendedWarranty.class, "add")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"ExtendedWarrantyID", "VehicleID", "Name", "Phone", "Memo"})));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(CarSaleInfo.class, "add")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"BrandID", "VehicleID", "VehicleModelID", "MileAge", "UseOfTime", "Vin", "PlateNumber", "HasAccident", "Color", "ContactPersion", "Phone", "Price"})));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(PhoneSet.class, "detail")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"DepID"})));
        // SecondHandcar query sends a BrandID plus Min/Max pairs for usage time and price; RentCar
        // query sends a price pair plus Category, and RentCar add sends the pick-up and return
        // times.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(SecondHandcar.class, "query")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"BrandID", "MinUsageOfTime", "MaxUsageOfTime", "MinPrice", "MaxPrice"})));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(RentCar.class, "query")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"BrandID", "MinPrice", "MaxPrice", "Category"})));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(RentCar.class, "add")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"RentCarID", "ContactPersion", "Phone", "PickUpTime", "ReturnTime"})));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(Product.class, "query")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"CategoryID"})));
        // VehicleStatus detail sends both PlateNumber and VehicleID.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(VehicleStatus.class, "detail")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"PlateNumber", "VehicleID"})));
        // The yearly and monthly fuel queries differ only in the period field, Year or Month; both
        // also send VehicleID.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(FuelStatistics.class, "QUERY_YEAR")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"Year", "VehicleID"})));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(FuelStatistics.class, "QUERY_MONTH")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"Month", "VehicleID"})));
        // TotalStatistics detail uses the four-argument constructor, so
        // TotalStatisticsDetailDecoder is attached without a service object; delete on the same
        // class has only a request converter.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(TotalStatistics.class, "detail", new ParameterConvertor(new String[]{"VehicleID"}), new TotalStatisticsDetailDecoder()));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(TotalStatistics.class, "delete")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"VehicleID"})));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(Trip.class, "query")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"VehicleID", "StartTime", "EndTime"})));
        // ALARM_CONFIRM sends the alarm's identifying fields plus ConfirmAll and decodes with
        // AlarmConfirmDecoder. Alarm query instead sends CarrierID and Operation, without the
        // time, type and ConfirmAll fields.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(Alarm.class, "ALARM_CONFIRM", new ParameterConvertor(new String[]{"PlateNumber", "VehicleID", "AlarmID", "AlarmTime", "AlarmType", "ConfirmAll"}), new AlarmConfirmDecoder()));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(Alarm.class, "query")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"PlateNumber", "VehicleID", "CarrierID", "AlarmID", "Operation"})));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(MessageSwitch.class, "update")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"VehicleID", "Type", "IsOpen"})));
        // MessageSwitch query sets only a page decoder, so no request converter is given here for
        // that pair.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(MessageSwitch.class, "query").setPageDecoder(new MessageSwitchResultDecoder()));
        // setRequestConverter is also handed a bare String array of field names; BINDING and
        // UNBINDING both send only ConditionCode.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(LoginCustomer.class, "BINDING").setRequestConverter(new String[]{"ConditionCode"}));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(LoginCustomer.class, "UNBINDING").setRequestConverter(new String[]{"ConditionCode"}));
        // Second Customer "update" registration; it supplies CustomerParameterConvertor in place
        // of the field list given earlier for the same pair.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(Customer.class, "update")
                                                .setRequestConverter(new CustomerParameterConvertor()));
        // Repeats the VehicleSerial and VehicleModel query pairs registered earlier with request
        // converters, this time attaching SerialsPageResultDecoder and
        // VehicleModePageResultDecoder.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(VehicleSerial.class, "query").setPageDecoder(new SerialsPageResultDecoder()));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(VehicleModel.class, "query").setPageDecoder(new VehicleModePageResultDecoder()));
        // AuthCode detail and SENDLOGINAUTHCODE both use AuthCodeDecoder; SENDBINGDINGAUTHCODE
        // sends only UserName, without Type, and uses BingdingAuthCodeDecoder.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(AuthCode.class, "detail").setObjDecoder(new AuthCodeDecoder()));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(AuthCode.class, "SENDLOGINAUTHCODE", new ParameterConvertor(new String[]{"UserName", "Type"}), new AuthCodeDecoder()));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(AuthCode.class, "SENDBINGDINGAUTHCODE", new ParameterConvertor(new String[]{"UserName"}), new BingdingAuthCodeDecoder()));
        // REGIST sends six fields, among them VehicleMode and Imei, and decodes the reply with
        // CustomerResultDecoder.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(Customer.class, "REGIST", new ParameterConvertor(new String[]{"VehicleMode", "Imei", "CustomerUserName", "CustomerPhone", "CustomerPassword", "WithEncrypt"}), new CustomerResultDecoder()));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(Customer.class, "REGIST", new ParameterConvertor(new String[]{"VehicleMode", "Imei", "CustomerUserName", "CustomerPhone", "CustomerPassword", "WithEncrypt"}), new CustomerResultDecoder()));
        // QrLogin query reads the public imei field directly, so a QrLogin with imei X produces
        // {"imei", X}.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(QrLogin.class, "query")
                                                .setRequestConverter(new IConverter<QrLogin, String[]>() {
                                                    @Override
                                                    public String[] converter(QrLogin entity) throws Exception {
                                                        return new String[]{"imei", entity.imei};
                                                    }
                                                }));
        // ValidLogin query always inserts the fixed pair app=sr between the entity's own fields,
        // giving {"userName", u, "conditionCode", c, "app", "sr", "version", v};
        // ValidLoginResultDecoder is attached as an object decoder, not a page decoder.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(ValidLogin.class, "query")
                                                .setRequestConverter(new IConverter<ValidLogin, String[]>() {
                                                    @Override
                                                    public String[] converter(ValidLogin entity) throws Exception {
                                                        return new String[]{"userName", entity.userName, "conditionCode", entity.conditionCode, "app", "sr", "version", entity.version};
                                                    }
                                                })
                                                .setObjDecoder(new ValidLoginResultDecoder()));
        // EndPoint query sends UserName and decodes with SLBResultDecoder.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(EndPoint.class, "query", new ParameterConvertor(new String[]{"UserName"}), new SLBResultDecoder()));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(VehicleSeriesModel.class, "query", new ParameterConvertor(new String[]{"BrandID"}), new VehicleSeriesModelDecoder()));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(IM.class, "add").setRequestConverter(new ParameterConvertor(new String[]{"Content"})));
        // IM query sends Rows, Adddate and Direction and decodes with IMResultDecoder.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(IM.class, "query", new ParameterConvertor(new String[]{"Rows", "Adddate", "Direction"}), new IMResultDecoder()));
        // new String[0] gives the convertor no field names. The same pattern is used for
        // Permission query, INFOS, AUTH_RELOAD and CommandTemp query, so none of these requests
        // carry entity fields from this code.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(IM.class, "QUEERYUNREADMSG", new ParameterConvertor(new String[0]), new IMUnReadDecoder()));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(Permission.class, "query", new ParameterConvertor(new String[0]), new PermissionResultDecoder()));
        // Like BINDING, TripDay query passes a bare field array, here VehicleID and Date, and
        // attaches no decoder.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(TripDay.class, "query").setRequestConverter(new String[]{"VehicleID", "Date"}));
        // TRIP_HIDDEN sends VehicleID and IsHidden; INFOS and AUTH_RELOAD below send no fields and
        // differ only in their decoder.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(Vehicle.class, "TRIP_HIDDEN", new ParameterConvertor(new String[]{"VehicleID", "IsHidden"}), new HiddenTripDecoder()));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(Vehicle.class, "INFOS", new ParameterConvertor(new String[0]), new VehicleBasicDecoder()));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(Vehicle.class, "AUTH_RELOAD", new ParameterConvertor(new String[0]), new VehicleAuthDecoder()));
        // ControlLog add sends the vehicle, command, start time, elapsed time and serial number,
        // with no decoder.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(ControlLog.class, "add")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"VehicleID", "CommandID", "StartTime", "ElapsedTime", "SerialNumber"})));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(Terminal.class, "query")
                                                .setRequestConverter(new String[]{"Imei", "Version"}));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(CommandTemp.class, "query", new ParameterConvertor(new String[0]), new CommandTempResultDecoder()));
        // UPDATE_OBD is registered with a bare field array, like TripDay and Terminal query, and
        // has no decoder.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(Vehicle.class, "UPDATE_OBD")
                                                .setRequestConverter(new String[]{"VehicleID", "OpenObd"}));
        // OrderStartInfo add decodes its reply with OrderStartAddResultDecoder; update sends the
        // same seven fields with StartClockID first, and delete sends StartClockID alone.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(OrderStartInfo.class, "add", new ParameterConvertor(new String[]{"Type", "VehicleID", "StartTime", "IsRepeat", "StartTimeLength", "RepeatType", "IsOpen"}), new OrderStartAddResultDecoder()));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(OrderStartInfo.class, "delete")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"StartClockID"})));
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(OrderStartInfo.class, "update")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"StartClockID", "Type", "VehicleID", "StartTime", "IsRepeat", "StartTimeLength", "RepeatType", "IsOpen"})));
        // OrderStartRemind update sends the single field Cn.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(OrderStartRemind.class, "update")
                                                .setRequestConverter(new ParameterConvertor(new String[]{"Cn"})));
        // ValidAuth query sends one pair keyed customerUserNameOrPhone, taken from the entity's
        // public field.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(ValidAuth.class, "query")
                                                .setRequestConverter(new IConverter<ValidAuth, String[]>() {
                                                    @Override
                                                    public String[] converter(ValidAuth entity) throws Exception {
                                                        return new String[]{"customerUserNameOrPhone", entity.customerUserNameOrPhone};
                                                    }
                                                }));
        // AuthVehicle add writes six name/value pairs straight from the entity's public fields,
        // giving {"authorizeCustomerID", a, "startTime", s, "endTime", e, "abilitys", ab,
        // "vehicleID", v, "memo", m}. No String.valueOf is used, so those fields have to be
        // Strings for this array initialiser to compile.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(AuthVehicle.class, "add")
                                                .setRequestConverter(new IConverter<AuthVehicle, String[]>() {
                                                    @Override
                                                    public String[] converter(AuthVehicle entity) throws Exception {
                                                        return new String[]{"authorizeCustomerID", entity.authorizeCustomerID, "startTime", entity.startTime, "endTime", entity.endTime, "abilitys", entity.abilitys
                                                                , "vehicleID", entity.vehicleID, "memo", entity.memo};
                                                    }
                                                }));
        // AuthVehicle query sends no parameters and decodes a list reply through its own page
        // decoder.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(AuthVehicle.class, "query")
                                                .setRequestConverter(new IConverter<AuthVehicle, String[]>() {
                                                    @Override
                                                    public String[] converter(AuthVehicle entity) throws Exception {
                                                        return new String[]{};
                                                    }
                                                })
                                                .setPageDecoder(new IConverter<JSONObject, PageResult<AuthVehicle>>() {
                                                    @Override
                                                    public PageResult<AuthVehicle> converter(JSONObject entity) throws Exception {
                                                        PageResult<AuthVehicle> pageResult = new PageResult<>();
                                                        List<AuthVehicle> result = new ArrayList<>();
                                                        // Unlike the XuFeiEntity decoder, the array here
                                                        // sits directly under the top-level "entity" key, as
                                                        // in {"entity": [...]}; getJSONArray throws when
                                                        // that key is missing or is not an array.
                                                        JSONArray jl = entity.getJSONArray("entity");
                                                        for (int i = 0; i < jl.length(); i++) {
                                                            JSONObject jo = jl.getJSONObject(i);
                                                            // Each element becomes a new AuthVehicle through
                                                            // JSONUtil.fromJson, kept in reply order.
                                                            result.add(JSONUtil.fromJson(jo, AuthVehicle.class));
                                                        }
                                                        pageResult.setEntityList(result);
                                                        return pageResult;
                                                    }
                                                }));
        // delete identifies the authorization by authorizeID alone.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(AuthVehicle.class, "delete").setRequestConverter(new IConverter<AuthVehicle, String[]>() {
            @Override
            public String[] converter(AuthVehicle entity) throws Exception {
                return new String[]{"authorizeID", entity.authorizeID};
            }
        }));
        // update sends authorizeID together with isTakon and smsPassword, and decodes the
        // single-object reply with TakeAuthResultDecoder.
        ServiceFactory.addServiceDefine(new ServiceDefineBase<>(AuthVehicle.class, "update")
                                                .setRequestConverter(new IConverter<AuthVehicle, String[]>() {
                                                    @Override
                                                    public String[] converter(AuthVehicle entity) throws Exception {
                                                        return new String[]{"authorizeID", entity.authorizeID, "isTakon", entity.isTakon, "smsPassword", entity.smsPassword};
                                                    }
                                                })
                                                .setObjDecoder(new TakeAuthResultDecoder()));
    }

    private static void regJsonDateParser() {
    }
}
