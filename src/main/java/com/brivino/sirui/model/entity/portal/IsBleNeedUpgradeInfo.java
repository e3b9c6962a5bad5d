/*
 * Response holder with a Result status block, entity and pageresult kept as raw strings, and an
 * Option placeholder. All four fields are public and also have getters and setters, so callers can
 * fill them either way. No method interprets the values.
 */
package com.brivino.sirui.model.entity.portal;

public class IsBleNeedUpgradeInfo {

        public Result result;
        public String entity;
        public String pageresult;
        public Option option;

        public void setResult(Result result) {
            this.result = result;
        }

        public void setEntity(String entity) {
            this.entity = entity;
        }

        public void setPageresult(String pageresult) {
            this.pageresult = pageresult;
        }

        public void setOption(Option option) {
            this.option = option;
        }

        public Result getResult() {
            return result;
        }

        public String getEntity() {
            return entity;
        }

        public String getPageresult() {
            return pageresult;
        }

        public Option getOption() {
            return option;
        }

        /**
         * Result is an inner, non-static class, so code outside needs an enclosing instance to
         * create one, as in outer.new Result(). Its code and message fields are stored as given,
         * with no meaning assigned here.
         */
        public class Result {
            public int resultcode;
            public String resultmessage;
            public String errfieldmessage;
            public String fielderrors;

            public void setResultcode(int resultcode) {
                this.resultcode = resultcode;
            }

            public void setResultmessage(String resultmessage) {
                this.resultmessage = resultmessage;
            }

            public void setErrfieldmessage(String errfieldmessage) {
                this.errfieldmessage = errfieldmessage;
            }

            public void setFielderrors(String fielderrors) {
                this.fielderrors = fielderrors;
            }

            public int getResultcode() {
                return resultcode;
            }

            public String getResultmessage() {
                return resultmessage;
            }

            public String getErrfieldmessage() {
                return errfieldmessage;
            }

            public String getFielderrors() {
                return fielderrors;
            }
        }

        /**
         * Option declares no members, so an instance carries no data; like Result, it needs an
         * enclosing instance to be created.
         */
        public class Option {

        }

}
