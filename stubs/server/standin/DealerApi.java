// Stand-in server: dealer data (brands, series, models, departments, 4S online products, news, rent and used cars) and stored submissions.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.Store.d;
import static standin.Store.i;
import static standin.Store.s;

class DealerApi extends Api {
    DealerApi(StandInServer server) {
        super(server);
    }

    @Override
    Object handle(String path, Req r) throws Exception {
        switch (path) {
            case "basic/brand/query":
                return page(store.rows("brands"), r);
            case "basic/car/toAdd":
                return ok(store.table("brands"));
            case "basic/brand/getImage":
                return image(s(store.find("brands", "entityID", r.pi("entityID")), "logoText"), 96, 96, "png");
            case "basic/vehicleModel/getSeriesModelTreeList": {
                JsonArray list = new JsonArray();
                for (JsonObject se : store.where("series", "brandID", r.pi("brandID"))) {
                    JsonArray models = new JsonArray();
                    for (JsonObject m : store.where("models", "seriesID", i(se, "seriesID")))
                        models.add(obj("vehiclemodelid", i(m, "vehicleModelID"), "vehiclename", s(m, "name")));
                    list.add(obj("seriesid", i(se, "seriesID"), "seriesname", s(se, "name"), "vehicleModel", models));
                }
                return ok(obj("vehicleSerialList", list));
            }
            case "basic/vehicleModel/getSeriesTreeList":
                return ok(named(store.where("series", "brandID", r.pi("brandID")), "seriesID"));
            case "basic/vehicleModel/getModelTreeList":
                return ok(named(store.where("models", "seriesID", r.pi("seriesID")), "vehicleModelID"));
            case "purview/department/query":
                return page(r.pi("brandID") == 0 ? store.rows("departments") : store.where("departments", "brandID", r.pi("brandID")), r);
            case "mishu/customerManager/my.htm":
            case "mishu/parameter/query.htm": {
                int dep = r.pi("depID") != 0 ? r.pi("depID") : i(store.user(r.customerID), "depID");
                return ok(store.find("departments", "depID", dep));
            }
            case "mall/product/query.htm":
                return page(filter("products", r, "categoryID", "categoryID", null, null, null), r);
            case "information/info/query.htm":
                return page(store.rows("news"), r);
            case "mishu/rentCar/query.htm":
                return page(filter("rentCars", r, "brandid", "brandID", "price", "minPrice", "maxPrice", "category", "category"), r);
            case "mishu/secondHandcar/query.htm": {
                List<JsonObject> list = filter("usedCars", r, "brandid", "brandID", "price", "minPrice", "maxPrice");
                list.retainAll(filter("usedCars", r, "brandid", "brandID", "useoftime", "minUsageOfTime", "maxUsageOfTime"));
                return page(list, r);
            }
            case "mishu/extendedWarranty/c_getYanbaoList.htm":
                return page(filter("warranties", r, "vehicleModeID", "vehicleModeID", null, null, null), r);
            case "mishu/getListNumber.htm":
                return ok(obj("productCount", store.table("products").size(), "newsCount", store.table("news").size(),
                        "rentCarCount", store.table("rentCars").size(), "secondHandcarCount", store.table("usedCars").size()));
            case "mishu/car/sale.htm":
                return apply("sales", r);
            case "mishu/rentCar/apply.htm":
                return apply("rentApplications", r);
            case "mishu/secondHandcar/apply.htm":
                return apply("usedCarApplications", r);
            case "mishu/extendedWarranty/apply.htm":
                return apply("warrantyApplications", r);
            case "workorder/reservation/add":
                return apply("reservations", r);
            case "market/feedback/update":
                return apply("feedback", r);
            case "workorder/reservation/updateReservationInfo":
            case "workorder/reservation/evaluate": {
                JsonObject row = store.find("reservations", "reservationID", r.p("reservationID"));
                if (row == null) return fail("预约不存在");
                r.params.forEach(row::addProperty);
                row.addProperty("reservationID", r.pi("reservationID"));
                return ok("提交成功", row);
            }
            case "workorder/reservation/query":
                return page(store.where("reservations", "customerID", r.customerID), r);
            case "market/feedback/detail":
                return ok(array(store.where("feedback", "customerID", r.customerID)));
            default:
                return null;
        }
    }

    private static JsonArray named(List<JsonObject> rows, String idKey) {
        JsonArray list = new JsonArray();
        for (JsonObject o : rows) {
            JsonObject c = o.deepCopy();
            c.addProperty("entityID", i(o, idKey));
            list.add(c);
        }
        return list;
    }

    /** Rows whose field equals the request value (absent, 0 or -1 = any) and whose range field lies in [min, max] (0 = open). */
    private List<JsonObject> filter(String table, Req r, String field, String param, String rangeField, String min, String max, String... more) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : store.rows(table)) {
            boolean keep = r.pi(param) <= 0 || i(o, field) == r.pi(param);
            if (rangeField != null) keep &= (r.pi(min) == 0 || d(o, rangeField) >= r.pi(min)) && (r.pi(max) == 0 || d(o, rangeField) <= r.pi(max));
            for (int k = 0; k + 1 < more.length; k += 2) keep &= r.pi(more[k + 1]) <= 0 || i(o, more[k]) == r.pi(more[k + 1]);
            if (keep) list.add(o);
        }
        return list;
    }

    /** Stores an application or request as sent, with the customer and the time. */
    private Object apply(String table, Req r) {
        JsonObject row = new JsonObject();
        r.params.forEach(row::addProperty);
        row.addProperty("customerID", r.customerID);
        row.addProperty("time", Store.now());
        store.insert(table, table.equals("reservations") ? "reservationID" : "id", row);
        return ok("提交成功", row);
    }
}
