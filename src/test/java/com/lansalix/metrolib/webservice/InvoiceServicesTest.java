/*
 * Calls InvoiceWsManager directly against a stub server to walk one account through the
 * trip-invoice flow. Paid trips are listed and invoiced, then found in both invoice lists along
 * with their trips and their invoice link. Trips are seeded through PayHandler.travels for the
 * account, and the final query checks that invoiced trips are no longer offered.
 */
package com.lansalix.metrolib.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lansalix.metrolib.model.InvoiceOrderModel;
import com.lansalix.metrolib.model.MetroTrip;
import com.torderix.metro.lanuch.AppBoot;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.PayHandler;
import server.State;
import server.StubServer;

/** The invoice web services the app's trip-invoice screens call: paid trips, invoice them, the invoices, their trips and link. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceServicesTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = AppBoot.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void invoiceThePaidTrips() {
        AppBoot.device(false);
        // The phone number is "137" plus the nanosecond clock modulo 10^8, so the test most likely
        // gets an account with no earlier trips.
        State.Account account = server.state().accountOrNew("137" + System.nanoTime() % 100000000L);
        // Map.of gives an immutable map, so the values are copied into a HashMap. T81 is in state
        // 2 with an amount of 300; T82 is in state 1 and has no amount.
        Map<String, Object> paid = new HashMap<>(Map.of("travelId", "T81", "state", 2, "payAmount", 300, "inStationName", "南站"));
        PayHandler.travels(account).add(paid);
        PayHandler.travels(account).add(new HashMap<>(Map.of("travelId", "T82", "state", 1)));
        InvoiceWsManager ws = InvoiceWsManager.getInstance();

        List<MetroTrip> trips = ws.reqMetroTrip(account.phone, 0, "app");
        // Only T81 is expected back, so the trip in state 1 is not offered for invoicing.
        assertEquals(1, trips.size());
        assertEquals("T81", trips.get(0).getConsumerId());
        InvoiceWsResult made = ws.reqInvoice("app", account.phone, account.userId, trips);
        assertTrue(made.isSuccess());

        List<InvoiceOrderModel> invoices = ws.reqInvoicedList("app", account.phone, account.userId, 1, 10);
        assertEquals(1, invoices.size());
        String no = invoices.get(0).getOrderId();
        // The trip's payAmount of 300 is expected to come back as an order amount of 3. compareTo
        // is used so that 3, 3.0 or 3.00 all match, where BigDecimal.equals would also compare
        // scale.
        assertEquals(0, new BigDecimal("3").compareTo(invoices.get(0).getOrderAmount()));
        assertEquals(no, ws.reqAllInvoicedList(account.phone, account.userId, 1, 10).get(0).getOrderId());
        assertEquals("南站", ws.reqTristFromInvoiceId(account.userId, no).get(0).getInStationName());
        // The link returned when invoicing must equal the one in the invoice details for the same
        // invoice number.
        assertEquals(made.getInvoiceUrl(), ws.reqInvoiceDetails(account.userId, no).getInvoiceUrl());
        assertEquals(null, ws.reqMetroTrip(account.phone, 0, "app")); // nothing left to invoice
    }
}
