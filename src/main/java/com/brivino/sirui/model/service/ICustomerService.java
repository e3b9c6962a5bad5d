/*
 * Contract for customer account operations on LoginCustomer entities, built on the generic
 * IEntityService. Login, logout, password change, QR login, bind and unbind each take a callback
 * handler and return nothing, so their results arrive only through that handler.
 */
package com.brivino.sirui.model.service;

import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.asynHandler.IAsynServiceHandler;
import com.brivino.sirui.model.entity.portal.LoginCustomer;
import com.brivino.sirui.model.entity.portal.QrLogin;

public interface ICustomerService extends IEntityService<LoginCustomer> {
    void asyLogin(LoginCustomer loginCustomer, IAsynServiceHandler<LoginCustomer> handler);

    void asyLogout(IAsynServiceHandler<LoginCustomer> handler);

    void asyChangePWD(LoginCustomer loginCustomer, IAsynServiceHandler<LoginCustomer> handler);
    void qrLogin(QrLogin qrLogin, IAsynServiceHandler<QrLogin> handler);

    void bind(LoginCustomer loginCustomer, IAsynServiceHandler<LoginCustomer> handler);

    void unbind(LoginCustomer customer, IAsynServiceHandler<LoginCustomer> handler);

    /**
     * Synchronous read and write of the customer that the service holds as current.
     */
    LoginCustomer getCurrentCust();
    void setCusrrentCust(LoginCustomer cust);
}
